/*
 * Ignores both arguments and returns a new random UUID in its 36-character string form.
 */
package it.norvitra.framework.core.autogen;

import java.util.UUID;

public class AutogenStringClass implements AutogenAbstractClass
{

   @Override
   public Object getValue(Object model, Integer attributeIndex)
   {
      return UUID.randomUUID().toString();
   }

}
