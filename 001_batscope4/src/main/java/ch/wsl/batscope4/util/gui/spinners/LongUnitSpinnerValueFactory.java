/*
 * Supplies long values to a JavaFX Spinner and keeps them inside a min..max range that can change
 * after construction. When min or max moves past the current value, that value is pulled back
 * inside the range. A bound that would cross the other snaps back to it. A listener on the value
 * property clamps any value set from outside and turns null into min. increment and decrement move
 * by amountToStepBy per step, then either wrap to the opposite bound or clamp.
 */
package ch.wsl.batscope4.util.gui.spinners;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public final class LongUnitSpinnerValueFactory extends SpinnerValueFactory<Long> {
  
  /**
   * The step size stays an int while values are long, so pSteps times the step is formed as an int
   * before it is added to the long value.
   */
  private final IntegerProperty amountToStepBy = new SimpleIntegerProperty( this, "amountToStepBy" );;
  private final LongProperty min;
  private final LongProperty max;

  /*
   * Constructor and initialization
   */
  public LongUnitSpinnerValueFactory( final long pMin, final long pMax, final long pInitialValue ) {
    
    min = new SimpleLongProperty( this, "min" )
    {
      @Override
      protected void invalidated()
      {
        // While the constructor stores pMin and pMax no value exists yet, so this returns early
        // and neither the crossing check nor clamping happens then.
        final Long currentValue = LongUnitSpinnerValueFactory.this.getValue();
        if ( currentValue == null )
          return;
        final long newMin = get();
        if ( newMin > getMax() ) {
          // Re-setting min to max re-enters invalidated with equal bounds, where only the clamping
          // step can act.
          setMin( getMax() );
          return;
        }
        if ( currentValue < newMin )
          LongUnitSpinnerValueFactory.this.setValue( newMin );
      }
    };
    
    max = new SimpleLongProperty( this, "max" )
    {
      @Override
      protected void invalidated()
      {
        final Long currentValue = LongUnitSpinnerValueFactory.this.getValue();
        if ( currentValue == null ) {
          return;
        }
        final long newMax = get();
        if ( newMax < getMin() ) {
          setMax( getMin() );
          return;
        }
        if ( currentValue > newMax ) {
          LongUnitSpinnerValueFactory.this.setValue( newMax );
        }
      }
    };
    setMin( pMin );
    setMax( pMax );
    
    setAmountToStepBy( 1 );
    setConverter( new StringConverter<Long>() {
      
      @Override
      public final String toString( @Nullable final Long pValue ) {
        if ( pValue == null ) {
          return "";
        }
        return Long.toString( pValue );
      }
      
      
      
      @Override
      public final Long fromString( @Nullable final String pValue ) {
        // Only all-digit text parses; "-3", "1.5" or blank text give null, which the value
        // listener turns into min.
        if ( StringUtils.isNotBlank( pValue ) && StringUtils.isNumeric( pValue ) ) {
          return Long.valueOf( pValue.trim() );
        }
        return null;
      }
    } );
    
    // if value of the spinner changes externally, then adjust accordingly to be within the min / max range
    valueProperty().addListener( ( pObservableValue, pOldValue, pNewValue ) -> {
      // The nested setValue re-fires this listener with an in-range value, so one correction ends
      // the chain; e.g. range 5..20 and value 3 becomes 5.
      if ( pNewValue != null ) {
        if ( pNewValue < getMin() ) {
          setValue( getMin() );
        } else if ( pNewValue > getMax() ) {
          setValue( getMax() );
        }
      }
      else {
        // if there's an error, we default to minimum available value
        setValue( getMin() );
      } } );
    
    // Out-of-range initial values fall back to pMin, not to the nearer bound.
    final boolean initialIsValid = pInitialValue >= pMin && pInitialValue <= pMax;
    if ( initialIsValid ) {
      setValue( pInitialValue );
    } else {
      setValue( pMin );
    }
  }
  
  
  public final long getMin() {
    return min.get();
  }
  
  
  public final void setMin( final long pValue ) {
    min.set( pValue );
  }
  
  
  public final long getMax() {
    return max.get();
  }
  
  
  public final void setMax( final long pValue ) {
    max.set( pValue );
  }
  
  
  public final LongProperty minProperty() {
    return min;
  }
  
  
  public final LongProperty maxProperty() {
    return max;
  }
  
  
  public final IntegerProperty amountToStepByProperty() {
    return amountToStepBy;
  }
  
  
  @Override
  public void decrement( final int pSteps ) {
    final long min = getMin();
    final long max = getMax();
    
    final Long currentValue = getValue();
    if ( currentValue != null ) {
      // e.g. value 7, range 5..20, step 2, two steps gives 3, below min, so the result is 20 with
      // wrap-around and 5 without.
      final long newIndex = currentValue - ( pSteps * getAmountToStepBy() );
      setValue( newIndex >= min ? newIndex : isWrapAround() ? max : min );
    } else {
      setValue( min );
    }
  }
  
  
  @Override
  public void increment( final int pSteps ) {
    final long min = getMin();
    final long max = getMax();
    
    final Long currentValue = getValue();
    if ( currentValue != null ) {
      // e.g. value 18, range 5..20, step 1, three steps gives 21, above max, so the result is 5
      // with wrap-around and 20 without.
      final long newIndex = currentValue + ( pSteps * getAmountToStepBy() );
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
