/*
 * Builder that takes fragments from an injected provider. After the base build, it stores the file
 * path as a url and sets the auto-rotate flag; autoRotate defaults to false.
 */
package infopage;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

public class InfoPageFragmentBuilder extends PageItemBuilder<InfoPageFragmentBuilder, InfoPageFragment> {

	private String filePath;
	private boolean autoRotate;

	@Inject
	InfoPageFragmentBuilder(Provider<InfoPageFragment> provider) {
		super(provider);
	}

	@NonNull
	@Override
	public InfoPageFragment build() {
		// Title and file path are both required; the check also keeps a null path from reaching
		// resolveUrl.
		if (getTitle() == null || filePath == null) throw new IllegalArgumentException("title and file path must be set");
		InfoPageFragment fragment = super.build();
		fragment.setUrl(filePath);
		fragment.setAutoRotate(autoRotate);
		return fragment;
	}

	public InfoPageFragmentBuilder setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
		return this;
	}

	public InfoPageFragmentBuilder setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

}
