package com.torneno.suiteapi.common;

import java.lang.reflect.Array;

/**
 * Turns an array of arrays into a single bulk array (and then back again), while accepting and returning Objects in all cases.
 * This is useful when passing a whole bunch of arrays through as parameters so that Kougar can do its work efficiently.
 *
 */
public class BulkArrayConverter {
    private BulkArrayMarker _marker;

    /**
     * Copies all objects in all arrays in multiples_ into a single array, and marks the boundaries between the prior arrays.
     * @param multiples_ An array of arrays, such that all the prior arrays are of the same component type.
     * Passing null will result in a null return.
     * @return A single bulk array with all elements in all arrays in array in the same order as they appeared.
     */
    public Object[] multiplesToBulk(Object[] multiples_) {
        if (multiples_ == null) return null;
        // The marker is kept on the instance so bulkToMultiples can later split the bulk array the
        // same way; a second call replaces it.
        _marker = new BulkArrayMarker(multiples_);

        // The type of the inner arrays is used, so a String[][] input yields a String[] bulk
        // array.
        final Class<?> componentType = multiples_.getClass()
                .getComponentType()
                .getComponentType();

        final int bulkLength = _marker.getBulkLength();

        final Object[] bulk = (Object[]) Array.newInstance(componentType, bulkLength);

        // Elements are copied in order, array after array; for lengths 2, 0 and 3 the bulk holds 5
        // elements.
        for (int multiplesIndex = 0, bulkIndex = 0, n1 = multiples_.length; multiplesIndex < n1; multiplesIndex++)
            for (int multipleIndex = 0, an2 = ((Object[])multiples_[multiplesIndex]).length; multipleIndex < an2; multipleIndex++)
                bulk[bulkIndex++] = ((Object[])multiples_[multiplesIndex])[multipleIndex];
        return bulk;
    }


    /**
     * Copies from a bulk array (with markers for the boundaries between arrays within the bulk array) into the proper set of arrays.
     * You must have already called multiplesToBulk() prior to calling this member function.
     * @param bulk_ A bulk array as is created by multiplesToBulk.
     * @return An array of arrays, where the component type is the class of original bulk array, and each of the component arrays is distributed along
     * the proper bulk array markers.  Passing null will result in null being returned.
     * @see #multiplesToBulk(Object[])
     */
    public Object bulkToMultiples(Object[] bulk_) {
        if (bulk_ == null) return null;

        // The bulk array's own class becomes the element type of the result, giving an array of
        // arrays of that type.
        final Class<?> componentType = bulk_.getClass();

        // Throws NullPointerException if multiplesToBulk was never called or clear() ran since.
        final int markCount = _marker.getMarkCount();

        Object[] multiples = null;

        // There is one more mark than arrays, so markCount-1 arrays are rebuilt.
        multiples = (Object[]) Array.newInstance(componentType, markCount-1);

        int markIndex = 0;
        final Class<?> subcomponentType = componentType.getComponentType();
        for (int multiplesIndex = 0, bulkIndex = 0, n1 = multiples.length; multiplesIndex < n1; multiplesIndex++) {
            // Always use the distance to the NEXT mark index.
            final int sublength = _marker.getDistanceToNextMark(markIndex);
            multiples[multiplesIndex] = Array.newInstance(subcomponentType, sublength);
            for (int multipleIndex = 0, an2 = sublength; multipleIndex < an2; multipleIndex++)
                ((Object[])multiples[multiplesIndex])[multipleIndex] = bulk_[bulkIndex++];

            markIndex++;
        }
        return multiples;
    }


    /**
     * Determins whether or not this BulkArrayConverter has been initialized (through a call to multiplesToBulk()).
     * @return true if the object has been initialized, false otherwise.
     * @see #multiplesToBulk(Object[])
     */
    public boolean isInitialized() {
        return (_marker != null) ? true : false;
    }


    /**
     * Clears any state held by this instance, essentially resetting it.  Basically allows this converter to be reused again.
     */
    public void clear() {
        _marker = null;
    }


    private static class BulkArrayMarker {
        private static final int INDEX_FIRST_LENGTH_MARK = 1;
        private int[] _marks = null;


        /**
         * Mark i holds the starting bulk index of array i; the last mark holds the total bulk length.
         */
        BulkArrayMarker(Object arrays_) {
            _marks = new int[0];

            int arrayCount = Array.getLength(arrays_);
            // For inner lengths 2, 0 and 3 the marks are 0, 2, 2, 5; the last mark is the bulk
            // length.
            int[] marks = new int[arrayCount+INDEX_FIRST_LENGTH_MARK];

            for (int i = 0, n = marks.length; i < n; i++) {
                if (i == 0) marks[i] = 0;
                else
                    marks[i] = Array.getLength(Array.get(arrays_, i-1)) + marks[i-1];
            }
            _marks = marks;
        }

        int getMark(int index_) {
            return _marks[index_];
        }
        int getMarkCount() {
            return _marks.length;
        }
        int getDistanceToNextMark(int index_) {
            return getMark(index_+1) - getMark(index_);
        }
        int getBulkLength() {
            return getMark(getMarkCount()-1);
        }
    }
}
