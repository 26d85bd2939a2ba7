package it.norvitra.framework.core.autogen;

public interface AutogenAbstractClass
{
   /**
    * Implementations may ignore model and integer and return a freshly generated value.
    */
   public Object getValue(Object model, Integer integer);
}
