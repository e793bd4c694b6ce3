package com.torneno.common.sorting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Utility class for merging k sorted lists into one sorted list in O(n logk) runtime where n is the total number of
 * elements across all lists.
 */
public final class MergeKSortedList {

    private MergeKSortedList() {}

    /**
     * Merges k sorted lists into one sorted list. Note that lists being merged are all sorted in ascending order.
     *
     * @param rawLists    The k lists to be merged
     * @param comparator The comparator with which to compare objects in the lists
     *
     * @return The one merged sorted list
     */
    public static <T> List<T> mergeKSortedList(List<List<T>> rawLists, Comparator<T> comparator){
        // Keep track of the index associated with the next element to be added to the queue for every list
        int[] currentIndexes = new int[rawLists.size()];
        // Heap ordered only by element value, so the top is always the smallest current head
        // across the k lists; each list has at most one entry queued, keeping the heap size at
        // most k.
        PriorityQueue<ObjectListIndex<T>> queue = new PriorityQueue<>(new Comparator<ObjectListIndex<T>>(){
            @Override
            public int compare(ObjectListIndex<T> o1, ObjectListIndex<T> o2){
               return comparator.compare(o1.getObject(), o2.getObject());
            }
        });
        List<T> result = new ArrayList<>();
        // First, initialize the queue by adding the first element of every list.
        for(int i = 0; i < rawLists.size(); i++){
            List<T> currentList = rawLists.get(i);
            // Empty lists are skipped here and never contribute; if every list is empty the loop
            // below does nothing and an empty list is returned.
            if(currentList.size() > 0){
                ObjectListIndex<T> objectListIndex = wrapObject(currentList.get(currentIndexes[i]),i);
                queue.add(objectListIndex);
                // After this, currentIndexes[i] is the index of the next element of list i not yet
                // queued.
                currentIndexes[i]++;
            }
        }
        // Extract out the minimum element among all lists and add the next element of that list to the queue
        while(!queue.isEmpty()){
            // Polling the global minimum and then refilling from the same list keeps each list's
            // next-smallest element in the heap, giving each output step O(log k).
            ObjectListIndex<T> current = queue.poll();
            result.add(current.getObject());
            int listIndex = current.getListIndex();
            List<T> originalList = rawLists.get(listIndex);
            // add the next element of the originalList to the queue
            if(originalList.size() > currentIndexes[listIndex]){
                ObjectListIndex<T> objectListIndex = wrapObject(originalList.get(currentIndexes[listIndex]),listIndex);
                queue.add(objectListIndex);
                currentIndexes[listIndex]++;
            }
        }
        return result;
    }

    private static <T> ObjectListIndex<T> wrapObject(T object, int listIndex){
        return new ObjectListIndex<>(object,listIndex);
    }

    /**
     * Pairs a value with the position of its source list in rawLists so the merge knows which list
     * to advance after polling.
     */
    private static class ObjectListIndex<T> {
        T object;
        int listIndex;

        ObjectListIndex(T t, int index){
           object = t;
            listIndex = index;
        }
        T getObject(){
            return object;
        }

        int getListIndex(){
            return listIndex;
        }

    }
}
