/*
 * Shows a count result as text in a horizontal row, next to a small refresh button, and puts a
 * quality marker before the number and a configurable suffix after it. The label text and the
 * button's visibility are bindings that are recomputed whenever the count or suffix property
 * changes, so callers only need to set properties. The refresh button is shown only while the
 * result is not exact, and its click goes to whatever handler was passed to setOnRefreshAction.
 */
package ch.wsl.batscope4.util.gui.components;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * A label that displays a CountResult with quality indicators
 */
public class ApproxCountLabel extends HBox {

  /**
   * Starts as a threshold result with count 0, so before any setCount the label reads ">0"
   * followed by the suffix.
   */
  private final SimpleObjectProperty<CountResult> count = new SimpleObjectProperty<>(new CountResult(CountResult.Quality.THRESHOLD, 0L));
  private final SimpleStringProperty suffix = new SimpleStringProperty("");

  private final FontAwesomeIconButton preciseButton;

  private final Label valueLabel;


  /**
   * Maps a quality to its leading marker: CORRECT gets none, APPROX gets "~", THRESHOLD gets ">",
   * and any other value gets none. Example: APPROX with count 42 and suffix " calls" renders "~42
   * calls".
   */
  private String getPrefixForQuality(CountResult.Quality q){
    switch(q){
      case CORRECT : return "";
      case APPROX : return "~";
      case THRESHOLD : return ">";
      default : return "";
    }
  }

  public ApproxCountLabel(){
    super();

    setSpacing(1);
    setAlignment(Pos.BASELINE_LEFT);

    this.valueLabel = new Label();
    valueLabel.textProperty().bind(
        Bindings.createStringBinding(()->{
          // A null count clears the text instead of dereferencing null.
          if(count.get() == null) {
            return "";
          }
          return getPrefixForQuality(count.get().quality) + count.get().count + suffix.get();
        },count, suffix));

    preciseButton = new FontAwesomeIconButton();
    preciseButton.setGlyphName("REFRESH");
    preciseButton.setPrefHeight(10);
    preciseButton.setPrefWidth(10);

    // True only when a count is present and its quality is anything other than CORRECT, so the
    // button appears for APPROX and THRESHOLD results.
    final BooleanBinding isPreciseBinding = Bindings.createBooleanBinding(()->(count.get() != null && count.get().quality != CountResult.Quality.CORRECT), count, suffix);
    preciseButton.visibleProperty().bind(isPreciseBinding);
    // Binding managed as well as visible drops the hidden button out of layout, so it takes no
    // space beside an exact count.
    preciseButton.managedProperty().bind(isPreciseBinding);

    getChildren().setAll(valueLabel, preciseButton);

  }

  public CountResult getCount(){
    return this.count.get();
  }

  public void setCount(CountResult count){
    this.count.set(count);
  }

  public SimpleObjectProperty<CountResult> countProperty(){
    return this.count;
  }

  public void setSuffix(String suffix){
    this.suffix.set(suffix);
  }

  public String getSuffix(){
    return this.suffix.get();
  }

  public SimpleStringProperty suffixProperty(){
    return this.suffix;
  }

  /**
   * Replaces any earlier handler; the handler can only be triggered while the button is visible.
   */
  public void setOnRefreshAction(EventHandler<ActionEvent> action){
      preciseButton.setOnAction(action);
  }




}
