package app.ui;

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

import app.res.R;
import de.elmenex.messeapp.core.legacy.tools.GreedyWebViewClient;
import de.elmenex.messeapp.core.legacy.view.LollipopFixedWebView;

/**
 * The page of a WebViewPageItem: shows the address under the "url" argument in a web view, where
 * links open too. With "showShareButton" set, the options menu offers to share that address.
 */
public class WebPageFragment extends BaseHiltFragment2 {

    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(getArguments() != null && getArguments().getBoolean("showShareButton"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        webView = new LollipopFixedWebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new GreedyWebViewClient());
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, R.string.menu_share);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        String url = getUrl();
        if (item.getItemId() == R.id.menu_share && url != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(send, null));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The shown page's address, as the page item set it. */
    @Nullable
    private String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }
}
