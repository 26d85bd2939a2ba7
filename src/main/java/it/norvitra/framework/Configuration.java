/*
 * Holds two settings behind plain getters and setters: a map from string keys to string values,
 * and an integer graphic version that starts at 0.
 */
package it.norvitra.framework;

import java.util.Map;

public class Configuration
{
   private Map<String,String> actionTaskUrlMap;
   private int graphicVersion = 0;
   
   public void setActionTaskUrlMap(Map<String,String> actionTaskUrlMap)
   {
      // Keeps the caller's map itself rather than a copy, so later changes to that map show
      // through the getter.
      this.actionTaskUrlMap = actionTaskUrlMap;
   }
   
   public Map<String,String> getActionTaskUrlMap()
   {
      return actionTaskUrlMap;
   }

   public int getGraphicVersion()
   {
      return graphicVersion;
   }

   public void setGraphicVersion(int graphicVersion)
   {
      this.graphicVersion = graphicVersion;
   }
   
}
