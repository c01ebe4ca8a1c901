package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pages.PageItem;
import app.res.R;
import de.elmenex.messeapp.core.legacy.tools.GreedyWebViewClient;
import de.elmenex.messeapp.core.legacy.view.LollipopFixedWebView;

/**
 * The page of a WebViewPageItem: shows the address under the "url" argument in a web view, where
 * links open too. With "showShareButton" set, the options menu offers to share that address.
 * The base of the info pages (HallPlanFragment), which configure the web view further, react to
 * the loaded page and share their own text.
 */
public class WebPageFragment extends BaseHiltFragment2 {

    protected WebView webView;
    /** Whether the options menu shows the share item; read in onCreateOptionsMenu. */
    protected boolean showShareButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showShareButton = getArguments() != null && getArguments().getBoolean("showShareButton");
        setHasOptionsMenu(showShareButton);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = new LollipopFixedWebView(requireContext());
        setupWebView(view);
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    /** Takes the page's web view from the view and lets it run scripts and open links in place. */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView(View view) {
        webView = (WebView) view;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        GreedyWebViewClient client = new GreedyWebViewClient();
        client.setListener(new GreedyWebViewClient.PageListener() {
            @Override
            public void pageFinished(WebView view, String url) {
                // A page that finishes after the view is gone has nothing left to update.
                if (webView != null) {
                    onPageFinished();
                }
            }

            @Override
            public void pageStarted(WebView view, String url) {
            }
        });
        webView.setWebViewClient(client);
    }

    /** Called each time the web view has loaded a page; subclasses adjust the page here. */
    protected void onPageFinished() {
    }

    @Override
    public void onDestroyView() {
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (showShareButton) {
            menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, R.string.menu_share);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            trackShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shares the shown page's address. */
    protected void trackShare() {
        String url = getUrl();
        if (url != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(send, null));
        }
    }

    /** The page item that shows this page, or null. */
    @Nullable
    protected PageItem findPageItem() {
        return findPresenter();
    }

    /** The shown page's address, as the page item set it. */
    @Nullable
    private String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }
}
