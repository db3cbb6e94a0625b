/*
 * Layers an image, a grid overlay and a bold title in one StackPane, so the title sits on top and
 * the image at the bottom. The image view's fit size follows the pane's size, and the grid's
 * visibility follows a boolean property that callers can toggle or bind. The other public methods
 * pass legend ranges, spacing, colours and markers on to the grid pane. markCall turns a call's
 * sample span into two red vertical markers.
 */
package ch.wsl.batscope4.util.gui.spectrogram;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendAxisProperties;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendProperties;

import javafx.beans.NamedArg;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ImageGridView extends StackPane {

  private final GridViewPane         gridViewPane     = new GridViewPane();
  /**
   * Starts true, so the grid shows by default; bind() ties gridViewPane's visibility to it.
   */
  private final BooleanProperty      gridVisibleProperty = new SimpleBooleanProperty( true );
  private final ImageView            imageView        = new ImageView();
  private final Text                 titleText        = new Text();

  public ImageGridView() {
    this( null );
  }


  public ImageGridView( @NamedArg( "title" ) @Nullable final String pTitle ) {
    super();
    initChildren();
    bind();
    initTitle( pTitle );
  }


  private void initTitle( @Nullable final String pTitle ) {
    titleText.setText( pTitle );
    titleText.setFont( Font.font("Arial", FontWeight.BOLD, 12 ) );
  }


  private void initChildren() {
    final ObservableList<Node> children = getChildren();
    // Later children paint over earlier ones, so the image is the bottom layer, the grid covers it
    // and the title is drawn last.
    children.add( imageView );
    children.add( gridViewPane );
    children.add( titleText );
  }


  private void bind() {
    // preserveRatio stays at its default of false, so the image is stretched to exactly the pane's
    // width and height.
    imageView.fitHeightProperty().bind( heightProperty() );
    imageView.fitWidthProperty().bind( widthProperty() );
    gridViewPane.visibleProperty().bind( gridVisibleProperty );
  }


  public final void setImage( @Nonnull final Image pImage) {
    imageView.setImage( pImage );
  }


  public final void setGridLegendProperties( @Nonnull final GridLegendProperties pGridLegendProperties ) {
    final GridLegendAxisProperties x = pGridLegendProperties.getGridLegendXProperties();
    final GridLegendAxisProperties y = pGridLegendProperties.getGridLegendYProperties();

    gridViewPane.setLegendParameters( x.getUnit(), x.getStart(), x.getEnd(), y.getUnit(), y.getStart(), y.getEnd() );
  }


  public final void useWhiteLineColor() {
    gridViewPane.setStrokeColor( Color.WHITE );
  }


  public final void useWhiteLegendColor() {
    gridViewPane.setLegendColor( Color.WHITE );
  }


  public final void useWhiteTitleColor() {
    titleText.setFill( Color.WHITE );
  }


  public final BooleanProperty gridVisibleProperty() {
    return gridVisibleProperty;
  }


  public final void setGridSpacing( final int pXSpacing, final int pYSpacing ) {
    gridViewPane.setGridSpacing( pXSpacing, pYSpacing );
  }


  public final void clearMarkers() {
    gridViewPane.clearAllMarkers();
  }


  public final void markCall( @Nonnull final Call pCall, final double pSampleRate) {
    // Offset and count are in samples, so dividing by the sample rate gives positions on the time
    // axis; e.g. offset 22050 and 4410 samples at 44100 put the two markers at 0.5 and 0.6.
    final double startPosition = pCall.getSequenceOffset() / pSampleRate;
    final double endPosition = startPosition + (pCall.getSamplesCount() / pSampleRate);

    gridViewPane.addMarker( new GridViewPane.Marker( GridViewPane.Marker.Direction.VERTICAL, startPosition, Color.RED ) );
    gridViewPane.addMarker( new GridViewPane.Marker( GridViewPane.Marker.Direction.VERTICAL, endPosition, Color.RED ) );
  }


  public final void hideYLegend() {
    gridViewPane.hideYLegend();
  }
}
