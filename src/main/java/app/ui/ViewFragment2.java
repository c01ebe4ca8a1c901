/*
 * Concrete FavoritesTabbedFragment created through a FragmentBuilder. onCreate installs this
 * fragment's own OnViewChangedNotifier, registers the fragment as its listener, runs the
 * superclass onCreate and then restores the previous notifier. onCreateView keeps the content
 * view, inflating fragment_favorites_tabbed when the superclass returns none, and onViewCreated
 * fires the notifier so onViewChanged calls setupViews once views can be found.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewFragment2 extends FavoritesTabbedFragment implements HasViews, OnViewChangedListener {

	/**
	 * Read by internalFindViewById and cleared in onDestroyView, so lookups return null once the
	 * view is gone.
	 */
	private View contentView;

	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	public static ViewFragmentBuilder builder() {
		return new ViewFragmentBuilder();
	}

	public static class ViewFragmentBuilder extends FragmentBuilder<ViewFragment2.ViewFragmentBuilder, FavoritesTabbedFragment> {
		@Override
		public FavoritesTabbedFragment build() {
			ViewFragment2 fragment_ = new ViewFragment2();
			// args is the builder's Bundle, so values set on the builder reach the fragment as its
			// arguments.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	private void registerViewListener(Bundle savedInstanceState) {
		// Registers with whichever notifier is current, which onCreate has just set to
		// viewChangedNotifier.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		if(contentView == null) {
			return null;
		}
		return contentView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this fragment's notifier makes registration during onCreate target it;
		// restoring the previous one afterwards leaves other code unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
		registerViewListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_favorites_tabbed, container, false);
		}
		return contentView;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		setupViews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires only once the view exists, so setupViews can find its views through
		// internalFindViewById.
		viewChangedNotifier.notifyViewChanged(this);
	}

}
