package it.norvitra.framework.web.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Utility di conversione dei dati
 *
 */
public class ConverterUtil
{
    /**
     * Ritorna l'ultimo elemento del path (quello dopo l'ultimo '.')
     *
     * @param context
     * @param path
     * @return
     */
    public static String getFpath(Map<?, ?> context, String path)
    {
        // context is not read. Example: "a.b.c" gives "c". A path without dots is returned
        // unchanged.
        String fpath = path;

        if (path.contains("."))
        {
            fpath = path.substring(path.lastIndexOf('.') + 1);
        }

        return fpath;
    }

    /**
     * Ritorna il bean che contiene la property indicata dal path,
     * oppure null se non è raggiungibile
     * 
     * @param context
     * @param obj
     * @param path
     * @return
     */
    public static Object getBean(Map<?, ?> context, Object obj, String path)
    {
        Object bean = null;

        // Example: for "order.customer.name" the bean is the value of "order.customer". Any
        // exception, or a null value, gives null.
        if (path.contains("."))
        {
            String npath = path.substring(0, path.lastIndexOf('.'));

            try
            {
                Object property = getProperty(obj, npath);

                if (property != null)
                {
                    bean = property;
                }
            }
            catch (Exception e)
            {
                // property non raggiungibile: il bean resta null
            }
        }
        else
        {
            bean = obj;
        }

        return bean;
    }

    /**
     * Restituisce il valore di una property di un bean, data una stringa che rappresenta la navigazione tra i suoi
     * attributi.
     * Nella stringa la separazione tra un attributo e l'altro avviene con il carattere '.' e l'accesso agli
     * elementi di una mappa con la sintassi ['chiave']
     * 
     * @param obj
     * @param npath
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private static Object getProperty(Object obj, String npath) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        if (npath.indexOf("['") < 0)
        {
            return PropertyUtils.getProperty(obj, npath);
        }
        else
        {

            // Example: "attrs['color'].name" gives subPath "attrs", key "color" and remainder
            // ".name".
            String subPath = npath.substring(0, npath.indexOf("['"));
            String attributeName = npath.substring(npath.indexOf("['") + 2, npath.indexOf("']"));
            String nextPath = npath.substring(npath.indexOf("']") + 2);

            Object map = PropertyUtils.getProperty(obj, subPath);
            Map<String, ?> currentMap = (Map<String, ?>) map;
            Object object = currentMap.get(attributeName);
            // An empty remainder or a lone "." means the map entry itself is the result. Otherwise
            // resolution continues on that entry.
            if (nextPath.equals("") || nextPath.equals("."))
            {
                return object;
            }
            else
            {
                return getProperty(object, nextPath.startsWith(".") ? nextPath.substring(1) : nextPath);
            }
        }
    }
}
