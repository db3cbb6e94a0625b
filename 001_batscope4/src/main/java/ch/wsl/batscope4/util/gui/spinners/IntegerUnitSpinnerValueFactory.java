/*
 * Supplies integer values to a JavaFX Spinner and keeps them inside a min..max range that can
 * change after construction. When min or max moves past the current value, that value is pulled
 * back inside the range. A bound that would cross the other snaps back to it. A listener on the
 * value property clamps any value set from outside and turns null into min. Stepping moves by
 * amountToStepBy per step, then either wraps to the opposite bound or clamps.
 */
package ch.wsl.batscope4.util.gui.spinners;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public final class IntegerUnitSpinnerValueFactory extends SpinnerValueFactory<Integer> {

  private final IntegerProperty amountToStepBy = new SimpleIntegerProperty( this, "amountToStepBy" );;
  private final IntegerProperty min;
  private final IntegerProperty max;

  /*
   * Constructor and initialization
   */
  public IntegerUnitSpinnerValueFactory( final int pMin, final int pMax, final int pInitialValue ) {

    min = new SimpleIntegerProperty( this, "min" ) {
      @Override
      protected void invalidated() {
        // A null value means nothing has been set yet, as while the constructor stores pMin and
        // pMax, so neither the crossing check nor the clamping runs then.
        final Integer currentValue = IntegerUnitSpinnerValueFactory.this.getValue();
        if ( currentValue == null ) {
          return;
        }
        final int newMin = get();
        if ( newMin > getMax() ) {
          // Setting min again re-enters invalidated with min equal to max; that pass only clamps
          // the value.
          setMin( getMax() );
          return;
        }
        if ( currentValue < newMin ) {
          IntegerUnitSpinnerValueFactory.this.setValue( newMin );
        }
      }
    };

    max = new SimpleIntegerProperty( this, "max" ) {
      @Override
      protected void invalidated() {
        final Integer currentValue = IntegerUnitSpinnerValueFactory.this.getValue();
        if ( currentValue == null ) {
          return;
        }
        final int newMax = get();
        if ( newMax < getMin() ) {
          setMax( getMin() );
          return;
        }
        if ( currentValue > newMax ) {
          IntegerUnitSpinnerValueFactory.this.setValue( newMax );
        }
      }
    };
    setMin( pMin );
    setMax( pMax );

    setAmountToStepBy( 1 );
    setConverter( new StringConverter<Integer>() {

      @Override
      public final String toString( @Nullable final Integer pValue ) {
        if ( pValue == null ) {
          return "";
        }
        return Integer.toString( pValue );
      }



      @Override
      public final Integer fromString( @Nullable final String pValue ) {
        // isNumeric accepts only digits, so blank text, a sign or a decimal point gives null,
        // which the value listener replaces with min.
        if ( StringUtils.isNotBlank( pValue ) && StringUtils.isNumeric( pValue ) ) {
          return Integer.valueOf( pValue.trim() );
        }

        return null;
      }
    } );

    // if value of the spinner changes externally, then adjust it to be within the min / max range
    valueProperty().addListener( ( pObservableValue, pOldValue, pNewValue ) -> {
      if ( pNewValue != null ) {
        // Calling setValue here fires this listener again with an in-range value, so it stops
        // after one correction; e.g. with range 0..10, setting 15 ends at 10.
        if ( pNewValue < getMin() ) {
          setValue( getMin() );
        } else if ( pNewValue > getMax() ) {
          setValue( getMax() );
        }
      } else {
        // if there's an error, we default to minimum available value
        setValue( getMin() );
      } } );

    // An initial value outside [pMin, pMax] falls back to pMin rather than being clamped to the
    // nearer bound.
    final boolean initialIsValid = pInitialValue >= pMin && pInitialValue <= pMax;
    if ( initialIsValid ) {
      setValue( pInitialValue );
    } else {
      setValue( pMin );
    }
  }


  public final int getMin() {
    return min.get();
  }


  public final void setMin( final int pValue ) {
    min.set( pValue );
  }


  public final int getMax() {
    return max.get();
  }


  public final void setMax( final int pValue ) {
    max.set( pValue );
  }


  public final IntegerProperty minProperty() {
    return min;
  }


  public final IntegerProperty maxProperty() {
    return max;
  }


  public final IntegerProperty amountToStepByProperty() {
    return amountToStepBy;
  }


  @Override
  public void decrement( final int pSteps ) {
    final int min = getMin();
    final int max = getMax();

    final Integer currentValue = getValue();
    if ( currentValue != null ) {
      // e.g. value 2, range 0..10, step 1, three steps gives -1, which becomes 10 with wrap-around
      // and 0 without; wrapping lands on the far bound, not on a remainder.
      final int newIndex = currentValue - ( pSteps * getAmountToStepBy() );
      setValue( newIndex >= min ? newIndex : isWrapAround() ? max : min );
    } else {
      setValue( min );
    }
  }


  @Override
  public void increment( final int pSteps ) {
    final int min = getMin();
    final int max = getMax();

    final Integer currentValue = getValue();
    if ( currentValue != null ) {
      final int newIndex = currentValue + ( pSteps * getAmountToStepBy() );
      setValue( newIndex <= max ? newIndex : isWrapAround() ? min : max );
    } else {
      setValue( min );
    }
  }

  public final int getAmountToStepBy() {
    return amountToStepBy.get();
  }


  public final void setAmountToStepBy( final int pValue ) {
    amountToStepBy.set( pValue );
  }

}
