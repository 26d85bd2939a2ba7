/*
 * Generates a value from a stored counter. It builds a key from the model and an optional
 * attribute index, then asks FrameworkCoreManager for the counter under that key. The counter's
 * value is returned as a string left-padded with zeros to five characters. An ApplicationException
 * is logged and yields null instead of a value.
 */
package it.norvitra.framework.core.autogen;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Counter;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutogenCounterClass implements AutogenAbstractClass
{
   private static Log log = LogFactory.getLog(AutogenCounterClass.class);

   @Resource (name = "frameworkCoreManager")
   private FrameworkCoreManager frameworkCoreManager;

   @Override
   public Object getValue(Object model, Integer attributeIndex)
   {

      try
      {
         // The counter key is code_ plus model, with _att plus attributeIndex when given; model 7 and
         // attributeIndex 2 give code_7_att2.
         StringBuilder stringBuilder = new StringBuilder("code_").append(model);
         if (attributeIndex != null)
         {
            stringBuilder.append("_att").append(attributeIndex);
         }

         Counter counter = frameworkCoreManager.getCounter(stringBuilder.toString());
         // leftPad only pads and never truncates: 42 becomes 00042, while 123456 stays 123456.
         return StringUtils.leftPad(String.valueOf(counter.getValue()), 5, "0");
      }
      catch (ApplicationException e)
      {
         log.error("Errore di creazione del counter per autogenBean di tipo Counter", e);
      }
      // Reached only when the catch above has run, so callers must handle a null result.
      return null;
   }
}
