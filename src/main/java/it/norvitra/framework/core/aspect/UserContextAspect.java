/*
 * Wraps every method annotated with QAspectUserContext whose first argument is a UserContext. For
 * the length of the call it binds that context through UserContextHolder, then releases it
 * afterwards. The context is logged at debug level only when this call owns the binding. The order
 * property, 1 by default, ranks this aspect among other Spring-ordered advice.
 */
package it.norvitra.framework.core.aspect;

import it.norvitra.framework.core.aspect.annotation.QAspectUserContext;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.manager.UserContextHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;

@Aspect
public class UserContextAspect implements Ordered
{
   private static final Log log = LogFactory.getLog(UserContextAspect.class);

   private int order = 1;
  
   @Around("@annotation(qAspectUserContext) && args(userContext,..)")
   public Object bindUserContext(ProceedingJoinPoint pjp, QAspectUserContext qAspectUserContext, UserContext userContext) throws Throwable
   {
      Object identity = null;

      try
      {
         // A null context skips binding, so identity stays null and that null is what clearContext
         // receives.
         if (userContext != null)
         {
            identity = UserContextHolder.setContext(userContext);

            //log contesto solo se owner per evitare log duplicati
            if (UserContextHolder.isContextOwner(identity))
            {
               log.debug("userContext=" + userContext);
            }
         }

         Object retVal = pjp.proceed();

         return retVal;
      }
      finally
      {
         // Sits in finally so clearContext runs whether the target returns normally or throws.
         UserContextHolder.clearContext(identity);
      }
   }
   
   public int getOrder()
   {
       return this.order;
   }
  
   public void setOrder(int order)
   {
       this.order = order;
   }    
}
