/*
 * Severity of a task log entry; each level has a display name, returned by toString, and a CSS
 * style class for colouring.
 */
package ch.wsl.batscope4.processlogview.logger;

public enum TaskLogLevel {
    INFO("Info", "green-text"),
    WARNING("Warning", "orange-text"),
    ERROR("Error", "red-text");

    private final String display;
    private final String styleClass;

    TaskLogLevel(final String display, final String styleClass) {
        this.display = display;
        this.styleClass = styleClass;
    }

    public String getStyleClass() {
        return styleClass;
    }

    @Override
    public String toString() {
        return display;
    }
}
