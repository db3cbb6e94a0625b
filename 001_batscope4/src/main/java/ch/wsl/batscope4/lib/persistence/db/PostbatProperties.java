/*
 * Holds the minimum pool size that Spring Boot binds from properties under the postbat.datasource
 * prefix, and toString prints that value.
 */
package ch.wsl.batscope4.lib.persistence.db;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "postbat.datasource")
public class PostbatProperties
{
   
   @SuppressWarnings("unused")
   private int minPoolSize;
   
   public final int getMinPoolSize() {
      return minPoolSize;
   }
   
   public final void setMinPoolSize(final int minPoolSize) {
      this.minPoolSize = minPoolSize;
   }

   @Override
   public String toString()
   {
      return "PostbatProperties{" +
            ", minPoolSize=" + minPoolSize +
            '}';
   }
   
}
