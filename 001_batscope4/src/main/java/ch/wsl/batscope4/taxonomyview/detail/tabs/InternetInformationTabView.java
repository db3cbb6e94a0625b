/*
 * Tab that shows one configured web link: once the FXML injects the web view, initialize titles
 * the tab with the link's tab name and loads its URL.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs;

import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Weblink;

import java.net.URI;

import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.web.WebView;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InternetInformationTabView extends Tab {
    private static final Logger logger = LoggerFactory.getLogger(InternetInformationTabView.class);
    private final Weblink weblink;

    @FXML
    private WebView webView;

    public InternetInformationTabView(@Nonnull final Weblink weblink) {
        // Set before the FXML load, since the load runs initialize, which reads it.
        this.weblink = weblink;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        // Applied before loading, so it governs the first page shown.
        if ("SSF".equals(weblink.getTabname())) {
            webView.getEngine().setJavaScriptEnabled(false);
        }
        setText(weblink.getTabname());
        showWebsite(weblink.getUrl().toString());
    }

    private void showWebsite(final String TheURL) {
        try {
            URI uri = URI.create(TheURL);
            webView.setContextMenuEnabled(false);
            webView.getEngine().load(uri.toString());
        } catch (Exception e) {
            logger.error("Cannot show website", e);
            setDisable(true);
        }
    }


}
