/*
 * Plugin module descriptor that serves as its own PojoDatatypeMetadataProvider. During
 * initInternal it reads the trimmed texts of the "class" and "package" child elements and requires
 * exactly one of the two kinds. During enabledInternal it loads the named classes with the
 * plugin's class loader, then registers itself with the registry. During disabledInternal it
 * unregisters and replaces the loaded class set with an empty one. initInternal must run first,
 * because it creates the sets that the other two methods use.
 */
package com.torneno.type.config.plugin;

import com.torneno.plugins.ExceptionHandlingModuleDescriptor;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.module.LegacyModuleFactory;
import com.atlassian.plugin.util.validation.ValidationPattern;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class DatatypeModuleDescriptor extends ExceptionHandlingModuleDescriptor<PojoDatatypeMetadataProvider>
                implements PojoDatatypeMetadataProvider {
    private final PojoDatatypesRegistry registry;
    private LinkedHashSet<String> classNames;
    private LinkedHashSet<Class<?>> classes;
    private LinkedHashSet<String> packages;
    /**
     * Captured from the plugin during initInternal.
     */
    private boolean isSystemPlugin;

    public DatatypeModuleDescriptor(PojoDatatypesRegistry registry) {
        super(new LegacyModuleFactory());
        this.registry = registry;
    }

    @Override
    public String getName() {
        String name = super.getName();
        // A blank configured name falls back to the key: key "orders" gives "Orders Data Type(s)".
        if (StringUtils.isBlank(name)) {
            return StringUtils.capitalize(getKey()) + " Data Type(s)";
        }
        return name;
    }


    @Override
    public PojoDatatypeMetadataProvider getModule() {
        return this;
    }


    @Override
    public Set<Class<?>> getClasses() {
        // Empty until the module is enabled, and empty again after it is disabled.
        return classes;
    }

    @Override
    public Set<String> getPackages() {
        return packages;
    }

    public boolean isSystemPlugin() {
        return isSystemPlugin;
    }

    public ClassLoader getClassLoader() {
        return this.getPlugin().getClassLoader();
    }

    public String getAppianPluginVersion() {
        return this.getPlugin().getPluginInformation().getVersion();
    }

    public String getPluginKey() {
        return super.getPluginKey();
    }

    public String getModuleKey() {
        return super.getKey();
    }

    @Override
    protected void provideValidationRules(ValidationPattern pattern) {
        super.provideValidationRules(pattern);
    }

    @Override
    protected void initInternal(Plugin plugin, Element moduleRootElement) throws AppianException {
        super.initInternal(plugin, moduleRootElement);
        this.isSystemPlugin = plugin.isSystemPlugin();
        // Texts are trimmed, blank ones are skipped and duplicates collapse in the LinkedHashSet,
        // so an element holding only whitespace counts as absent.
        classNames = getChildElementsText(moduleRootElement, "class");
        packages = getChildElementsText(moduleRootElement, "package");
        classes = new LinkedHashSet<>();

        boolean gotClasses = !classNames.isEmpty();
        boolean gotPackages = !packages.isEmpty();
        //do not allow empty "datatype" element or both "class"es and "package"s elements simultaneously
        if ((!gotClasses && !gotPackages) || (gotClasses && gotPackages)) {
            throw new AppianException(ErrorCode.DT_PLUGIN_INCORRECT_XML);
        }
    }

    private LinkedHashSet<String> getChildElementsText(Element moduleRootElement, String targetElementName) {
        LinkedHashSet<String> textValues = new LinkedHashSet<>();
        // The dom4j elements(name) call returns a raw List, hence the unchecked assignment.
        @SuppressWarnings ("unchecked")
        List<Element> childElements = moduleRootElement.elements(targetElementName);
        for (Element e : childElements) {
            String text = e.getTextTrim();
            if (!StringUtils.isBlank(text)) {
                textValues.add(text);
            }
        }
        return textValues;
    }

    @Override
    protected void enabledInternal() throws AppianException {
        // A module that lists only packages loads nothing here but is still registered below.
        if (!classNames.isEmpty()) {
            List<String> invalidClasses = new ArrayList<>();
            ClassLoader cl = getClassLoader();
            for (String className : classNames) {
                try {
                    // Passing true runs static initializers, and the plugin's own class loader is
                    // used so that classes packaged inside the plugin can be found.
                    Class<?> clazz = Class.forName(className, true, cl);
                    classes.add(clazz);
                } catch (ClassNotFoundException e) {
                    // Every name is tried before failing, so the error reports all configured
                    // names and all missing ones together. Classes loaded before the failure
                    // remain in the set.
                    invalidClasses.add(className);
                }
            }
            if (!invalidClasses.isEmpty()) {
                throw new AppianException(ErrorCode.DT_PLUGIN_CLASSES_NOT_FOUND, classNames.toString(),
                                invalidClasses.toString());
            }
        }

        // Reached only when every listed class has loaded.
        registry.register(this);
    }

    @Override
    protected void disabledInternal() throws AppianException {
        // Unregisters first, so the registry stops using this descriptor before its class set is
        // emptied.
        registry.unregister(this);
        //clear references to classes and get them GCed later
        classes = new LinkedHashSet<>();
    }
}
