package it.norvitra.framework.core.autogen;

public interface AutogenAbstractClass
{
   /**
    * Implementations may ignore model and attributeIndex and return a freshly generated value.
    */
   public Object getValue(Object model, Integer attributeIndex);
}
