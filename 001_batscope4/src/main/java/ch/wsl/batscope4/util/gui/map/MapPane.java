/*
 * Hosts a WebView that loads an HTML map page and controls it by running JavaScript calls that are
 * queued as tasks. config picks the page file name and whether the page takes the Leaflet-style
 * call form. apply loads the page on its first call and, once loaded, runs every queued task. Load
 * callbacks run through the shared callback collection: the first one marks the pane loaded and
 * calls apply again, so queued tasks then run against the ready page. Tasks are kept after they
 * run, so each later apply replays all of them in the order they were queued.
 */
package ch.wsl.batscope4.util.gui.map;

import ch.wsl.batscope4.api.util.PlatformUtils;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javafx.concurrent.Worker;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.lang.String.format;

/**
 * MapPane shows a map page in a web view and places markers and GeoJSON on it.
 *
 */



public class MapPane extends AnchorPane {
    private static final Logger logger = LoggerFactory.getLogger(MapPane.class);

    /**
     * Exposed to the page as window.java, so page script can call mapLoaded; for Leaflet pages the
     * load-state listener calls it as well. Callbacks run in the order they were added.
     */
    private final MapViewLoadedJsCallbackCollection callbackCollection = new MapViewLoadedJsCallbackCollection();
    /**
     * Filled by the schedule methods and run in insertion order by apply once loaded; nothing
     * removes entries, so every apply reruns the whole list.
     */
    private final List<Runnable> scheduledMapTasks = new LinkedList<>();

    private final WebEngine webEngine;
    private final WebView webView;
    /**
     * Set only by the first load callback; until then apply loads the page instead of running
     * tasks.
     */
    private boolean loaded = false;
    /**
     * Chooses the argument form of setPosition and whether a successful page load fires the
     * callbacks.
     */
    private boolean leafletDialect = false;
    private String mapFile = "leaflet.html";
    /**
     * Lower-cased value of the verbose property; containing "map" turns on info logging of map
     * actions.
     */
    private String verbose = "";


    public MapPane() {
        // The WebView is built on the JavaFX application thread and the helper hands back that
        // instance.
        webView = PlatformUtils.runOnFxApplicationThreadWithResult(WebView::new);
        webView.visibleProperty().bind(visibleProperty());
        webEngine = webView.getEngine();

        // Zero anchors on all four sides make the view fill the whole pane.
        setTopAnchor(webView, 0.0);
        setLeftAnchor(webView, 0.0);
        setRightAnchor(webView, 0.0);
        setBottomAnchor(webView, 0.0);

        String found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.Verbose);
        if (found != null) {
            verbose = found.toLowerCase();
        }

        // Registered first, so it runs before any callback added later; loaded is set before apply
        // so that apply runs the tasks rather than loading the page again.
        callbackCollection.addCallback(() -> {
            loaded = true;
            this.apply();
        });
        // Leaflet pages do not call back themselves: the callbacks fire once the page has loaded.
        // Registered once here, so a load started again before the first one ends fires them once.
        // The load worker may only be touched on the JavaFX application thread.
        PlatformUtils.runOnFxApplicationThreadAndWait(() -> webEngine.getLoadWorker().stateProperty().addListener((observable, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED && leafletDialect) {
                callbackCollection.mapLoaded();
            }
        }));
    }

    /**
     * Example: "osm" becomes "osm.html", while "Leaflet.HTML" is kept as it is because the check
     * ignores case. A name containing "leaf" in any case selects the Leaflet dialect. It must be
     * called before the first apply to affect which page loads.
     */
    public void config(final String Mapname) {
        if (Mapname.toLowerCase().contains(".html")) {
            mapFile = Mapname;
        } else {
            mapFile = Mapname + ".html";
        };
        if ( verbose.toLowerCase().contains("map")) {
            logger.info("MapPane config " + mapFile);
        }
        leafletDialect = mapFile.toLowerCase().contains("leaf");
    }

    // Loads the map if it is not loaded yet, otherwise runs the scheduled map tasks
    public void apply() {
        if (!loaded) {
            // Loading touches the WebEngine, so it runs on the JavaFX application thread and the
            // caller waits for it.
            PlatformUtils.runOnFxApplicationThreadAndWait(this::loadMap);
        } else {
            scheduledMapTasks.forEach(Runnable::run);
        }
    }

    // Loads the map file from the user config directory if it exists there
    public boolean loadCustomMap(final String Mapname) {
        // The name is resolved against the user config directory; if building the URL fails, the
        // exception is ignored and false is returned so the caller falls back.
        Path customMap = Paths.get(PlatformUtils.getUserConfigDir()).resolve(Mapname);
        if (Files.exists(customMap)) {
            try {
                URL mu = customMap.toUri().toURL();
                webEngine.load(mu.toExternalForm());
                if ( verbose.toLowerCase().contains("map")) {
                    logger.info("MapPane uses " + customMap.toString());
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Tries the user's copy first and falls back to the page bundled as a class-path resource in
     * this package's directory; failures there are caught and ignored.
     */
    private void loadMap() {
        if ( verbose.toLowerCase().contains("map")) {
            logger.info("MapPane mapFile " + mapFile);
        }
        if (!loadCustomMap(mapFile)) {
            try {
                URL mf = this.getClass().getResource("/ch/wsl/batscope4/util/gui/map/" + mapFile);
                webEngine.load(mf.toExternalForm());
            } catch (Exception e) {
            }
        } else {  // determine the leaflet dialect from the file name
            leafletDialect = mapFile.toLowerCase().contains("leaf");
        }

        // loadMap can run more than once, so the view is added only if it is not already a child.
        if (!getChildren().contains(webView)) {
            getChildren().add(webView);
        }

        // Every new document gets window.java set again, because a fresh page starts without it;
        // each loadMap call adds another such listener.
        webEngine.documentProperty().addListener((observable, oldState, newState) -> {
            JSObject obj = (JSObject) webEngine.executeScript("window");
            obj.setMember("java", callbackCollection);
        });
    }

    public void addMapViewLoadedJsCallback(final Runnable mapViewLoadedCallback) {
        callbackCollection.addCallback(mapViewLoadedCallback);
    }

    /**
     * Example with latitude 47.123456, longitude 8.5 and id 42: Leaflet gives
     * "setPosition(47.12346, 8.50000, '42');", the other form gives "setPosition({lat: 47.12346,
     * lng: 8.50000});" and drops the id. Locale.ROOT keeps a decimal point in every default
     * locale, since a comma would break the JavaScript.
     */
    public void scheduleMarker(final double latitude, final double longitude, final long id) {
        String marker;
        if (leafletDialect) {
            marker=format(Locale.ROOT, "setPosition(%.5f, %.5f, '%d');", latitude, longitude, id);
        } else {
            marker=format(Locale.ROOT, "setPosition({lat: %.5f, lng: %.5f});", latitude, longitude);
        }
        if ( verbose.toLowerCase().contains("map")) {
            logger.info("MapPane " + marker);
        }
        // Only queued; it runs on the next apply after the page has loaded.
        scheduleTask(() -> webEngine.executeScript(marker));
    }

    private void scheduleTask(final Runnable task) {
        scheduledMapTasks.add(task);
    }

    public void scheduleZoomReset() {
        scheduleTask(() -> webEngine.executeScript("setZoom(14);"));
    }
    public void scheduleCenterMap() {
        scheduleTask(() -> webEngine.executeScript("centerMap();"));
        if ( verbose.toLowerCase().contains("map")) {
            logger.info("MapPane  scheduleCenterMap");
        }
    }

    /**
     * Null or empty input queues removal of the data layer. Any other text is inserted verbatim as
     * the argument of setGeoJSON, so it must already be a valid JavaScript expression such as a
     * JSON object.
     */
    public void scheduleGeoJson(final String geoJson) {
        if (geoJson == null || geoJson.isEmpty()) {
            if ( verbose.toLowerCase().contains("map")) {
                logger.info("MapPane  scheduleGeoJson removeDataLayer");
            }
            scheduleTask(() -> webEngine.executeScript("removeDataLayer();"));
            return;
        }
        final String geom=format("setGeoJSON(%s);", geoJson);
        scheduleTask(() -> webEngine.executeScript(geom));
    }

    /**
     * Public, because the page reaches it through the JavaScript bridge under the name "java".
     */
    public class MapViewLoadedJsCallbackCollection {

        private final List<Runnable> callbacks = new LinkedList<>();

        public void addCallback(final Runnable callback) {
            callbacks.add(callback);
        }

        public void mapLoaded() {
            callbacks.forEach(Runnable::run);
        }
    }
}
