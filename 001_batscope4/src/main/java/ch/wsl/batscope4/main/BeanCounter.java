/*
 * Tracks Spring startup progress for a splash screen. As a bean post-processor it increments a
 * static counter and updates a static status message for each bean it sees. The count is exposed
 * as a fraction of a fixed expected total for UI binding. The state is static so the UI can bind
 * to it without holding the instance.
 */
package ch.wsl.batscope4.main;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class BeanCounter implements BeanPostProcessor {

    /**
     * This is the expected bean count. If more beans are processed, the fraction rises above 1.0.
     */
    private static final int TOTAL_BEANS = 435;
    public static StringProperty message = new SimpleStringProperty();

    private static IntegerProperty beans = new SimpleIntegerProperty();

    public static DoubleBinding getPercentBinding() {
        return beans.divide((double) TOTAL_BEANS);
    }

    public static void setMessage(String message){
        BeanCounter.message.set(message);
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        beans.set(beans.get()+1);
        // The simple name is cut at the first '$', so a proxy class name such as
        // Foo$$EnhancerBySpringCGLIB is shown as Foo.
        message.set("Loading "+bean.getClass().getSimpleName().split("\\$",2)[0]);
        return bean;
    }
}
