package com.torneno.common.config;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Holds the Spring ApplicationContext in a static field.
 */
public class ApplicationContextHolder implements ApplicationContextAware
{
    /**
     * Shared by every instance and static caller; the last setter wins, and null means no context
     * is available.
     */
    private static ApplicationContext context = null;

    /**
     * Get the application context.
     * @return the application context, or null if it was not set
     */
    public static ApplicationContext get()
    {
        return context;
    }

    /**
     * Set the ApplicationContext to be this static, global instance.
     * Don't use this, just instantiate a bean
     * that implements ApplicationContextAware.
     * @param applicationContext provided by ApplicationContextAware
     */
    @Deprecated
    public static void setStaticApplicationContext(ApplicationContext applicationContext)
    {
        context = applicationContext;
    }

    /**
     * Destroy the static application context.
     */
    @Deprecated
    public static void clearContext()
    {
        // Afterwards get returns null and both getBean overloads throw until a context is set
        // again.
        setStaticApplicationContext(null);
    }

    /**
     * Set the application context.
     * This is the expected way to update the application context without
     * using clearContext followed by setStaticApplicationContext.
     */
    @Override
    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public void setApplicationContext(ApplicationContext applicationContext)
    {
        // Instance callback that writes the static field, so a second holder bean replaces the
        // context held by the first.
        setStaticApplicationContext(applicationContext);
    }

    /**
     * Get a bean from the application context.
     * @param <T> expected bean class
     * @param beanClass expected bean class
     * @return specific bean within the context
     * @see #getBean(String, Class)
     */
    public static <T> T getBean(Class<T> beanClass)
    {
        // Fails with a message naming the bean, rather than a bare NullPointerException from
        // dereferencing the null context.
        if (context == null)
        {
            throw new NullPointerException(
                    "Cannot load bean " + beanClass + " because ApplicationContext was not set");
        }
        return context.getBean(beanClass);
    }

    /**
     * Get a bean from the application context.
     * @param <T> expected bean class
     * @param beanName name of the bean definition
     * @param beanClass expected bean class
     * @return specific bean within the context
     * @see #getBean(Class)
     */
    public static <T> T getBean(String beanName, Class<T> beanClass)
    {
        // Same guard as getBean(Class), with the bean name added to the message.
        if (context == null)
        {
            throw new NullPointerException("Cannot load bean " + beanClass +
                    " named " + beanName + " because ApplicationContext was not set");
        }
        return context.getBean(beanName, beanClass);
    }
}
