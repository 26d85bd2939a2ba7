/*
 * Ignores both arguments and returns a random int from 0 to 999999999, using a new Random on each
 * call.
 */
package it.norvitra.framework.core.autogen;

import java.util.Random;

public class AutogenIntegerClass implements AutogenAbstractClass
{

   @Override
   public Object getValue(Object model, Integer attributeIndex)
   {
      Random randomGenerator = new Random();
      return randomGenerator.nextInt(1000000000);
   }

}
