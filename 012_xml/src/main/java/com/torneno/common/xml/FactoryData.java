package com.torneno.common.xml;

import java.util.Map;

/**
 * Data necessary to create a factory.
 *
 * @param <T> The factory type that this record's data is associated with.
 * @param factoryClass The factory class.
 * @param featureMap The feature map used to create instances of the factory.
 */
record FactoryData<T>(Class<T> factoryClass, Map<?, ?> featureMap) {
}
