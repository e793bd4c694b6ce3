/*
 * Extends an ArrayList with array-language style operations. Most of them return new lists, while
 * the InPlace methods change this list and return it. Indexing accepts numbers, lists and arrays
 * of indices that may nest, so the shape of an index picks out elements in a matching shape.
 * Sorting produces a stable permutation of positions through an index-based merge sort, and
 * sortInPlace applies that permutation. Arithmetic and comparison pass through one dispatcher that
 * broadcasts over lists, pairs equal-length lists element by element, and promotes each pair of
 * scalars to a common numeric type before a shared Operator instance computes the result.
 */
package com.torneno.common;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.RandomAccess;

/**
 * Elements are held as plain objects, so several methods cast them to Number, Comparable or AList
 * at run time and throw ClassCastException when an element has another type.
 */
public class AList<E> extends java.util.ArrayList<E> implements Cloneable {
    /**
     * Capacity used by the no-argument constructor; it only sizes the backing array and never
     * limits how many elements can be added.
     */
    private static final int DEFAULT_CAPACITY = 16;
    /**
     * Ranges shorter than this many positions are sorted by insertion sort inside sort(...)
     * instead of being split and merged further.
     */
    private static final int SORT_THRESHOLD = 50;
    /**
     * Number of remove calls that deleteValueInPlace makes in one pass before it checks whether
     * the list shrank and starts another pass.
     */
    private static final int INNER_REMOVE_LIMIT = 256;
    
    public AList(int capacity) {
        super(capacity);
    }
    
    public AList() {
        this(DEFAULT_CAPACITY);
    }
    
    public AList(Collection<? extends E> c)
    {
        super(c);
    }
    
    /**
     * A single int or Integer argument resolves to the capacity constructor instead of this one,
     * because Java prefers a match without varargs, so new AList(3) is empty. An Integer[] or
     * Object[] passed here supplies the elements, which til, draw and atDepth rely on.
     */
    public AList(E...data)
    {
        // The varargs array is viewed as a list and handed to the collection constructor, so each
        // array slot becomes one element in the same order.
        this(Arrays.asList(data));
    }
    
    
    //(lin)
    public AList<Boolean> lin(AList list)
    {
        // Yields one Boolean for each element of this list, true when the argument contains that
        // element by equals; [1,5] against [5,6] gives [false,true]. Each lookup is a linear
        // indexOf scan, so the cost grows with the product of both sizes.
        AList<Boolean> result = new AList<>();
        for (Object element : this)
        {
            result.add(list.indexOf(element)>= 0);
        }
        return result;
    }
    
    /**
     * Lets the caller choose the value returned on a miss: indexOf(x, -1) matches the inherited
     * search, and indexOf(x, 0) maps a miss to the first position.
     */
    public int indexOf(Object o, int valueIfMissing)
    {
        int result = super.indexOf(o);
        return result < 0 ? valueIfMissing : result;
    }
    
    /**
     * Finds the first match with the inherited search and then scans only the later positions, so
     * every index appears once and in ascending order; for [a,b,a,c,a] and a the result is
     * [0,2,4]. A miss gives an empty list.
     */
    public AList<Integer> indicesOf(Object o)
    {
        AList<Integer> indices = new AList<>();
        int index = super.indexOf(o);
        if (index < 0)
        {
            return indices;
        }
        indices.add(new Integer(index));
        int length = size();
        // The null test sits outside the loop so that each branch uses a comparison that cannot
        // throw: identity for a null argument, equals otherwise.
        if (o==null)
        {
            for (int i=index + 1; i < length; i++)
            {
                if (null==get(i))
                {
                    indices.add(new Integer(i));
                }
            }
        }
        else
        {
            for (int i=index+1; i < length; i++)
            {
                if (o.equals(get(i)))
                {
                    indices.add(new Integer(i));
                }
            }
        }
        return indices;
    }
    
    /**
     * Same miss-value rule as indexOf(Object, int), searching from the end.
     */
    public int lastIndexOf(Object o, int valueIfMissing)
    {
        int result = super.lastIndexOf(o);
        return result < 0 ? valueIfMissing : result;
    }
    
    //(at)
    public Object at(Object index)
    {
        // Dispatches on the run-time type of the index. A Number selects one element after
        // truncation by intValue, so 2.9 reads position 2, while a List or an Object[] selects
        // several elements through the overloads below. A null index throws before any dispatch,
        // and any other type throws a RuntimeException that names its class.
        if (index==null)
        {
            throw new NullPointerException("Cannot index at null");
        }
        if (index instanceof Number)
        {
            return get(((Number)index).intValue());
        }
        else if (index instanceof List)
        {
            return at((List)index);
        }
        else if (index instanceof Object[])
        {
            return at((Object[])index);
        }
        throw new RuntimeException("Invalid type for index: " + index.getClass().getName());
    }
    
    /**
     * Takes a single index, so it reaches only this level and behaves exactly like at(Object); the
     * List and array forms of atDepth are the ones that walk into nested lists.
     */
    public Object atDepth(Object index)
    {
        return at(index);
    }
    
    public E at(int index)
    {
        return get(index);
    }
    
    /**
     * A single int reaches only this level, the same as at(int).
     */
    public E atDepth(int index)
    {
        return get(index);
    }
    
    /**
     * The Number is truncated through intValue, so Double 1.7 reads position 1, and a value
     * outside 0 to size-1 throws from get.
     */
    public E at(Number index)
    {
        if (index==null)
        {
            throw new NullPointerException("Cannot index at null");
        }
        return get(index.intValue());
    }
    
    public E atDepth(Number index)
    {
        if (index==null)
        {
            throw new NullPointerException("Cannot index at null");
        }
        return get(index.intValue());
    }
    
    /**
     * Returns a new list holding the element at each given position, in the order given. Repeats
     * are allowed, so at(2,0,2) on [a,b,c] yields [c,a,c].
     */
    public AList<E> at(int ...indices)
    {
        if (indices==null)
        {
            throw new NullPointerException("Cannot index at null");
        }
        int length = indices.length;
        AList result = new AList(length);
        for (int i : indices)
        {
            result.add(get(i));
        }
        return result;
    }
    
    /**
     * Treats the indices as a path, not a selection: the first index picks from this list, the
     * next picks from that element, and so on, so the path 1,0 on [[a,b],[c,d]] reads c. Each step
     * accepts a List or an Object[] as its container, and reaching null or any other value before
     * the path ends throws.
     */
    public Object atDepth(int ...indices)
    {
        if (indices==null)
        {
            throw new NullPointerException("Cannot index at null");
        }
        Object data = this;
        for (int i : indices)
        {
            if (data instanceof List)
            {
                data = ((List)data).get(i);
            }
            else if (data instanceof Object[])
            {
                data = ((Object[])data)[i];
            }
            else if (data==null)
            {
                throw new NullPointerException("Cannot index at " + i + " into null");
            }
            else
            {
                throw new IllegalArgumentException("Cannot index at " + i + " into " + data.getClass());
            }
        }
        return data;
    }
    
    /**
     * Builds one result entry for each index entry and keeps the nesting, so on [a,b,c] the index
     * [2,[0,1]] yields [c,[a,b]]. Entries that are not a Number, List, Object[] or int[] add
     * nothing, so the result can be shorter than the index list.
     */
    public AList at(List indices)
    {
        int length = indices.size();
        AList result = new AList(length);
        // RandomAccess lists are read by position; the other branch applies the same four cases
        // through the iterator, so a linked list of indices is not walked by repeated get calls.
        if (indices instanceof RandomAccess)
        {
            for (int i=0; i < length; i++)
            {
                Object index = indices.get(i);
                if (index instanceof Number)
                {
                    result.add(get(((Number)index).intValue()));
                }
                else if (index instanceof List)
                {
                    result.add(at((List)index));
                }
                else if (index instanceof Object[])
                {
                    result.add(at((Object[])index));
                }
                else if (index instanceof int[])
                {
                    result.add(at((int[])index));
                }
            }
        }
        else
        {
            for (Object index : indices)
            {
                if (index instanceof Number)
                {
                    result.add(get(((Number)index).intValue()));
                }
                else if (index instanceof List)
                {
                    result.add(at((List)index));
                }
                else if (index instanceof Object[])
                {
                    result.add(at((Object[])index));
                }
                else if (index instanceof int[])
                {
                    result.add(at((int[])index));
                }
            }
        }
        return result;
    }
    
    /**
     * Applies one index entry per nesting level. A Number steps into a single element. A List or
     * array entry selects several elements at that level, and the next entry then indexes the
     * selected list as a whole, not each of its elements. On [[a,b],[c,d]] the path [[1,0],0]
     * first yields [[c,d],[a,b]] and then [c,d].
     */
    public Object atDepth(List indices)
    {
        int length = indices.size();
        Object data = this;
        for (int i=0; i < length; i++)
        {
            Object index = indices.get(i);
            if (data instanceof AList)
            {
                AList alist = (AList)data;
                data = alist.at(index);
            }
            else if (data instanceof List)
            {
                if (index instanceof Number)
                {
                    data = ((List)data).get(((Number)index).intValue());
                }
                else
                {
                    // A plain List or Object[] is copied into a temporary AList only when the
                    // entry is not a Number, so the multi-element selection rules of at(Object)
                    // apply to it as well.
                    AList alist = new AList((List)data);
                    data = alist.at(index);
                }
            }
            else if (data instanceof Object[])
            {
                if (index instanceof Number)
                {
                    data = ((Object[])data)[((Number)index).intValue()];
                }
                else
                {
                    AList alist = new AList((Object[])data);
                    data = alist.at(index);
                }
            }
            else if (data==null)
            {
                throw new NullPointerException("Cannot index at " + index + " into null");
            }
            else
            {
                throw new IllegalArgumentException("Cannot index at " + index + " into " + data.getClass());
            }
        }
        return data;
    }
    
    /**
     * Array counterpart of at(List): each slot yields one result entry, and nested lists or arrays
     * produce nested selections. Slots of other types add nothing.
     */
    public AList at(Object[] indices)
    {
        int length = indices.length;
        AList result=new AList(length);
        for (int i=0; i < length; i++)
        {
            Object index = indices[i];
            if (index instanceof Number)
            {
                result.add(get(((Number)index).intValue()));
            }
            else if (index instanceof List)
            {
                result.add(at((List)index));
            }
            else if (index instanceof Object[])
            {
                result.add(at((Object[])index));
            }
            else if (index instanceof int[])
            {
                result.add(at((int[])index));
            }
        }
        return result;
    }
    
    /**
     * The varargs constructor turns the slots of the array into list entries, so each slot becomes
     * one path step for atDepth(List).
     */
    public Object atDepth(Object[] indices)
    {
        return atDepth(new AList(indices));
    }
    
    //(sortInPlace)
    public AList<E> sortInPlace()
    {
        // Reads from a shallow copy because set overwrites slots whose old values later steps
        // still need. With values [30,10,20] the permutation is [1,2,0], so slot 0 receives 10,
        // slot 1 receives 20 and slot 2 receives 30. The list is sorted by natural order and
        // returned for chaining.
        AList<E> copy = copy();
        int[] indices = sortIntArray();
        int length = indices.length;
        for (int i=0; i < length; i++)
        {
            set(i, copy.get(indices[i]));
        }
        return this;
    }
    
    /**
     * Uses natural ordering: every element must be Comparable with the others, and a null element
     * makes compareTo throw.
     */
    public int[] sortIntArray()
    {
        return sortIntArray(null);
    }
    
    //(sort)
    public int[] sortIntArray(Comparator comparator)
    {
        // Returns the positions of this list ordered by the values stored at them, and leaves the
        // list unchanged. Equal values keep their original relative order, so [b,a,b] yields
        // [1,0,2].
        int length = size();
        int[] indices = new int[length];
        for (int i=0; i < length; i++)
        {
            indices[i] = i;
        }
        // The merge sort needs two buffers with the same starting content because it swaps source
        // and destination at each level of recursion; the result ends up in indices, the
        // destination of the top call.
        sort((int[])indices.clone(), indices, 0, length, 0, comparator);
        return indices;
    }
    
    public Integer[] sortIntegerArray()
    {
        return sortIntegerArray(null);
    }
    
    /**
     * Boxed form of sortIntArray with the same ordering and stability.
     */
    public Integer[] sortIntegerArray(Comparator comparator)
    {
        int[] indices = sortIntArray(comparator);
        int length = indices.length;
        Integer[] result = new Integer[length];
        for (int i=0; i < length; i++)
        {
            result[i] = new Integer(indices[i]);
        }
        return result;
    }

    /**
     * Returns the sorting permutation as a list of positions, not the sorted values; for
     * [30,10,20] it yields [1,2,0]. sortInPlace reorders the elements themselves.
     */
    public AList<Integer> sort()
    {
        return new AList(sortIntegerArray());
    }
    
    /**
     * Compares the elements stored at two positions of this list, not the int arguments
     * themselves. Without a comparator the left element is cast to Comparable, so a null or
     * non-comparable element throws.
     */
    private final int compareTo(int left, int right, Comparator comparator)
    {
        if (comparator==null)
        {
            return ((Comparable)get(left)).compareTo(get(right));
        }
        else
        {
            return comparator.compare(get(left), get(right));
        }
    }
    
    // (sort)
    /**
     * Modified version of  Arrays Src is the array just sorted, and dest is
     * the array in which to put the merge result.  low is inclusive, high is
     * exclusive. The array src is permuted.
     */
    private void sort(int[] sourceIndices, int[] destIndices, int low, int high, int offset, Comparator comparator)
    {
        int length = high - low;
        // Insertion sort on smallest arrays
        if (length < SORT_THRESHOLD)
        {
            // Below the threshold an insertion sort runs directly in destIndices. It swaps only
            // when the left neighbour is strictly greater, so equal values never pass each other
            // and the sort stays stable.
            for (int i = low; i < high; i++)
            {
                for (int j = i; j > low && compareTo(destIndices[j-1], destIndices[j], comparator) > 0; j--)
                {
                    int ti = destIndices[j];
                    destIndices[j] = destIndices[j-1];
                    destIndices[j-1] = ti;
                }
            }
            return;
        }
        // Recursively sort halves of dest into src
        int destLow = low;
        // The only caller passes offset 0, and negating 0 keeps it 0, so low and high stay equal
        // to destLow and destHigh in every call.
        low += offset;
        int destHigh = high;
        high += offset;
        int mid = (low + high) >>> 1;
        // The halves are sorted into sourceIndices by swapping the buffer roles, which is why both
        // buffers must start with the same positions; each recursive call in turn uses this call's
        // destIndices as its scratch space.
        sort(destIndices, sourceIndices, low, mid, -offset, comparator);
        sort(destIndices, sourceIndices, mid, high, -offset, comparator);
        // If list is already sorted, just copy from src to dest.  
        if (compareTo(sourceIndices[mid-1], sourceIndices[mid], comparator) <= 0)
        {
            // Reached when the last element of the left half is not greater than the first of the
            // right half, which means the whole range is already ordered and can be copied across
            // without merging; with sorted input every level takes this path.
            System.arraycopy(sourceIndices, low, destIndices, destLow, length);
            return;
        }
        // Merge sorted halves (now in src) into dest
        int p = low;
        int q = mid;
        // On ties the merge takes from the left half first, which keeps equal values in their
        // original order; q >= high means the right half is used up.
        for (int i = destLow; i < destHigh; i++)
        {
            if (q >= high || (p < mid && compareTo(sourceIndices[p], sourceIndices[q], comparator) <= 0))
            {
                destIndices[i] = sourceIndices[p++];
            }
            else
            {
                destIndices[i] = sourceIndices[q++];
            }
        }
    }
    
    /**
     * Every element must be a Number, and each is truncated by intValue, so 2.9 becomes 2; a null
     * or non-number element throws.
     */
    public int[] toIntArray()
    {
        int size = size();
        int[] result = new int[size];
        for (int i=0; i < size; i++)
        {
            result[i] = ((Number)get(i)).intValue();
        }
        return result;
    }
    
    //(reverse)
    public AList<E> reverse()
    {
        // Reverses a shallow copy, so this list keeps its order.
        AList copy = copy();
        Collections.reverse(copy);
        return copy;
    }

    /**
     * Reverses this list itself; unlike reverse() it returns nothing.
     */
    public void reverseInPlace()
    {
        Collections.reverse(this);
    }
    
    //(group)
    public AList<AList<Number>> group()
    {
        // Groups positions by equal value, in order of first appearance; [x,y,x,z,y] gives
        // [[0,2],[1,4],[3]]. Each new value is added to uniques and gets an empty group at the
        // same time, so a value's index in uniques is also the index of its group. Values are
        // matched with equals, so nulls fall into one group.
        List<E> uniques = new ArrayList<>();
        AList<AList<Number>> groups = new AList<>();
        int count = 0;
        for (E value : this)
        {
            int index = uniques.indexOf(value);
            if (index < 0)
            {
                index = uniques.size();
                uniques.add(value);
                groups.add(new AList());
            }
            groups.get(index).add(new Integer(count));
            count++;
        }
        return groups;
    }
    
    //(unique)
    public AList<E> unique()
    {
        // Keeps the first occurrence of each value and drops later duplicates by equals, so
        // [3,1,3,2,1] becomes [3,1,2]. Each check scans the result built so far, so many distinct
        // values cost quadratic time.
        AList<E> uniques = new AList<>();
        for (E value : this)
        {
            int index = uniques.indexOf(value);
            if (index < 0)
            {
                index = uniques.size();
                uniques.add(value);
            }
        }
        return uniques;
    }
        
    //(where)
    public AList<Integer> where()
    {
        // Turns flags or counts into positions. A true Boolean contributes its position once, a
        // Number contributes its position intValue times, and any other element contributes
        // nothing. For [true,false,2,0] the result is [0,2,2]; a count of 1.9 is truncated to 1,
        // and a negative count throws.
        AList<Integer> indices = new AList<>();
        int length = size();
        for (int i=0; i < length; i++)
        {
            Object o = get(i);
            if (o instanceof Boolean)
            {
                if ((Boolean)o)
                {
                    indices.add(new Integer(i));
                }
            }
            else if (o instanceof Number)
            {
                int count = ((Number)o).intValue();
                if (count < 0)
                {
                    throw new IllegalArgumentException("negative count in where (" + count + ")");
                }
                for (int j=0; j < count; j++)
                {
                    indices.add(new Integer(i));
                }
            }
        }
        return indices;
    }
    
    //(mask)
    public AList<Boolean> mask()
    {
        // Converts each element to a Boolean, so the result has the same length as this list.
        // Booleans are kept, a Number is true when its truncated value is non-zero, so 0.5 gives
        // false, and null or any other type gives false.
        AList<Boolean> indices = new AList<>();
        int length = size();
        for (int i=0; i < length; i++)
        {
            Object o = get(i);
            if (o instanceof Boolean)
            {
                indices.add((Boolean)o);
            }
            else if (o instanceof Number)
            {
                indices.add(((Number)o).intValue()!=0);
            }
            else
            {
                indices.add(Boolean.FALSE);
            }
        }
        return indices;
    }
    
    //(drop)
    public AList<E> drop(int count)
    {
        // A positive count removes that many leading elements and a negative count removes that
        // many trailing ones, always into a new list; with [a,b,c,d], drop(1) gives [b,c,d] and
        // drop(-1) gives [a,b,c]. Dropping as many elements as the size, or more, yields an empty
        // list.
        AList<E> copy = new AList<>();
        if (count > 0)
        {
            int size = size();
            if (count < size)
            {
                while (count<size)
                {
                    copy.add(get(count++));
                }
            }
        }
        else if (count < 0)
        {
            count = -count;
            int size = size();
            if (count < size)
            {
                size -= count;
                for (int i=0; i < size; i++)
                {
                    copy.add(get(i));
                }
            }
        }
        return copy;
    }
    
    //(copy)
    public AList<E> copy()
    {
        // ArrayList.clone makes a shallow copy, so the new list holds the same element objects and
        // nested ALists are shared, not duplicated. The unchecked cast holds because clone keeps
        // the run-time class.
        return (AList<E>)super.clone();
    }
    
    //(max)
    public E max()
    {
        // Skips null and non-Comparable elements and returns null when none remain. A later
        // element replaces the current one only when it is strictly greater, so among equal values
        // the first wins; Comparable elements of unrelated types can throw ClassCastException from
        // compareTo.
        E value = null;
        int size = size();
        for (int i=0; i < size; i++)
        {
            E element = get(i);
            if (element instanceof Comparable)
            {
                if (value != null)
                {
                    Comparable compare = (Comparable)element;
                    if (compare.compareTo(value) > 0)
                    {
                        value = element;
                    }
                }
                else
                {
                    value = element;
                }
            }
        }
        return value;
    }
    
    /**
     * Mirror of max(): a later element replaces the current one only when strictly smaller, and
     * null is returned when no Comparable element exists. This reduces the list to one value,
     * unlike the two-argument min forms.
     */
    public E min()
    {
        E value = null;
        int size = size();
        for (int i=0; i < size; i++)
        {
            E element = get(i);
            if (element instanceof Comparable)
            {
                if (value != null)
                {
                    Comparable compare = (Comparable)element;
                    if (compare.compareTo(value) < 0)
                    {
                        value = element;
                    }
                }
                else
                {
                    value = element;
                }
            }
        }
        return value;
    }
    
    /**
     * Collections.rotate moves each element distance positions toward the end and wraps around, so
     * [a,b,c,d] rotated by 1 becomes [d,a,b,c]. Distances beyond the size wrap, and negative ones
     * rotate the other way.
     */
    public AList<E> rotateRightInPlace(int distance)
    {
        Collections.rotate(this, distance);
        return this;
    }
    
    //(rotateRight)
    public AList<E> rotateRight(int distance)
    {
        // Same rotation on a shallow copy, leaving this list unchanged.
        AList copy = copy();
        Collections.rotate(copy, distance);
        return copy;
    }
    
    //(rotateLeftInPlace)
    public AList<E> rotateLeftInPlace(int distance)
    {
        // Negating the distance turns the rotation toward the end into one toward the front:
        // [a,b,c,d] rotated left by 1 becomes [b,c,d,a].
        Collections.rotate(this, -distance);
        return this;
    }
    
    //(rotateLeft)
    public AList<E> rotateLeft(int distance)
    {
        AList copy = copy();
        Collections.rotate(copy, -distance);
        return copy;
    }
            
    //(deleteValue)
    public AList<E> deleteValue(E value)
    {
        // Removes the value from a shallow copy, leaving this list unchanged.
        return copy().deleteValueInPlace(value);
    }

    /**
     * Removes every element equal to value. Each call to remove deletes the first remaining match,
     * and a pass makes up to INNER_REMOVE_LIMIT calls; the method returns as soon as one call
     * finds nothing. When a full pass succeeds, the outer loop sees that the list shrank and
     * starts another, so 600 matches take three passes.
     */
    public AList<E> deleteValueInPlace(E value)
    {
        int size = 0;
        do 
        {
            size = size();
            for (int i=0; i < INNER_REMOVE_LIMIT; i++)
            {
                if (!remove(value))
                {
                    return this;
                }
            }
        }
        while (size() < size);
        return this;
    }
    
    //(deleteValues)
    public AList<E> deleteValues(E ...value)
    {
        // Applies deleteValuesInPlace to a shallow copy, so this list keeps all its elements.
        return copy().deleteValuesInPlace(value);
    }
    
    /**
     * Each value removes all of its occurrences in turn, so repeated values in the argument cost
     * only another scan.
     */
    public AList<E> deleteValuesInPlace(E ...value)
    {
        for (E dv : value)
        {
            deleteValueInPlace(dv);
        }
        return this;
    }
    
    //(deleteValues)
    public AList<E> deleteValues(List<E> value)
    {
        // List form of deleteValues; it works on a shallow copy.
        return copy().deleteValuesInPlace(value);
    }
    
    /**
     * Same per-value removal as the varargs form, with the values taken from a list.
     */
    public AList<E> deleteValuesInPlace(List<E> value)
    {
        for (E dv : value)
        {
            deleteValueInPlace(dv);
        }
        return this;
    }
    
    //(til)
    public static AList<Integer> til(int count)
    {
        // Builds [0, 1, ..., count-1]: til(3) is [0,1,2] and til(0) is empty, while a negative
        // count throws NegativeArraySizeException when the array is created.
        Integer[] enumeration = new Integer[count];
        for (int i=0; i < count; i++)
        {
            enumeration[i] = new Integer(i);
        }
        // The Integer[] goes to the varargs constructor, so its slots become the elements.
        return new AList<Integer>(enumeration);
    }
    
    //(draw)
    private static Random random = null;
    
    /**
     * Draws count values, each uniformly between 0 and range-1, from one Random that all draw
     * methods share and that is created on first use. Random.nextInt requires a positive range and
     * throws IllegalArgumentException otherwise.
     */
    public static int[] drawIntArray(int count, int range)
    {
        if (random == null)
        {
            random = new Random();
        }
        int[] data = new int[count];
        for (int i=0; i < count; i++)
        {
            // The boxed Integer is unboxed again to fill the int slot.
            data[i] = new Integer(random.nextInt(range));
        }
        return data;
    }
    
    /**
     * Boxed form of drawIntArray that uses the same shared Random.
     */
    public static Integer[] drawIntegerArray(int count, int range)
    {
        if (random == null)
        {
            random = new Random();
        }
        Integer[] data = new Integer[count];
        for (int i=0; i < count; i++)
        {
            data[i] = new Integer(random.nextInt(range));
        }
        return data;
    }

    /**
     * The Integer[] passes through the varargs constructor, so draw(3, 10) gives three values
     * between 0 and 9.
     */
    public static AList<Integer> draw(int count, int range)
    {
        return new AList(drawIntegerArray(count, range));
    }
    
    //(+, -, *, /, %)
    // t = +, -, *, /, and % -> [type, left, right]
    private static class Parameters
    {
        /**
         * Holds two operands converted to one common numeric type, together with a code for that
         * type, which the Operator subclasses switch on. The constructor ranks the types
         * BigDecimal, BigInteger, Double, Float, Long, Integer, Short, Byte and uses the highest
         * one present: Integer with Double becomes two Doubles, and Long with Float becomes two
         * Floats. Operands that already share a type are stored unchanged.
         */
        Object left;
        Object right;
        int type;
        // Types
        public static final int BYTE = 0;
        /**
         * The codes are only compared for equality in the switch statements, so their numeric
         * order carries no meaning.
         */
        public static final int SHORT = 1;
        public static final int INTEGER = 2;
        public static final int LONG = 3;
        public static final int FLOAT = 4;
        public static final int DOUBLE = 5;
        public static final int BIG_INTEGER = 6;
        public static final int BIG_DECIMAL = 7;
                
        /**
         * A non-Number left operand is rejected first, and a null right operand also fails the
         * instanceof test.
         */
        public Parameters(Object left, Object right)
        {
            if (left instanceof Number)
            {
                if (right instanceof Number)
                {
                    // BigDecimal
                    if (left instanceof BigDecimal)
                    {
                        // BigDecimal is checked first, so any pairing with it keeps decimal
                        // precision; Integer 2 with BigDecimal 0.5 becomes two BigDecimals.
                        if (right instanceof BigDecimal)
                        {
                            this.left = left;
                            this.right = right;
                            type = BIG_DECIMAL;
                            return;
                        }
                        type = BIG_DECIMAL;
                        this.left = toBigDecimal(left);
                        this.right = toBigDecimal(right);
                        return;
                    }
                    else if (right instanceof BigDecimal)
                    {
                        type = BIG_DECIMAL;
                        this.right = toBigDecimal(right);
                        this.left = toBigDecimal(left);
                        return;
                    }
                    // BigInteger - Integer
                    if (left instanceof BigInteger)
                    {
                        // BigInteger outranks every wrapper type, so Long 5 with BigInteger 7
                        // becomes two BigIntegers; the other operand is converted through
                        // toBigInteger.
                        if (right instanceof BigInteger)
                        {
                            this.left = left;
                            this.right = right;
                            type = BIG_INTEGER;
                            return;
                        }
                        type = BIG_INTEGER;
                        this.left  = toBigInteger(left);
                        this.right = toBigInteger(right);
                        return;
                    }
                    else if (right instanceof BigInteger)
                    {
                        type = BIG_INTEGER;
                        this.right = toBigInteger(right);
                        this.left = toBigInteger(left);
                        return;
                    }
                    // Double
                    if (left instanceof Double)
                    {
                        // Double outranks Float and the integral wrappers, and the other operand
                        // is widened with doubleValue, so Integer 3 with Double 0.5 becomes 3.0
                        // and 0.5.
                        if (right instanceof Double)
                        {
                            this.left = left;
                            this.right = right;
                            type = DOUBLE;
                            return;
                        }
                        type = DOUBLE;
                        this.left = ((Number)left).doubleValue();
                        this.right = ((Number)right).doubleValue();
                        return;
                    }
                    else if (right instanceof Double)
                    {
                        type = DOUBLE;
                        this.right = ((Number)right).doubleValue();
                        this.left = ((Number)left).doubleValue();
                        return;
                    }
                    // Float
                    if (left instanceof Float)
                    {
                        // Float paired with any integral wrapper gives two Floats, so Long values
                        // beyond the exact range of a float lose precision.
                        if (right instanceof Float)
                        {
                            this.left = left;
                            this.right = right;
                            type = FLOAT;
                            return;
                        }
                        type = FLOAT;
                        this.left = ((Number)left).floatValue();
                        this.right = ((Number)right).floatValue();
                        return;
                    }
                    else if (right instanceof Float)
                    {
                        type = FLOAT;
                        this.right = ((Number)right).floatValue();
                        this.left = ((Number)left).floatValue();
                        return;
                    }
                    // Long
                    if (left instanceof Long)
                    {
                        // Long paired with Integer, Short or Byte widens both to long.
                        if (right instanceof Long)
                        {
                            this.left = left;
                            this.right = right;
                            type = LONG;
                            return;
                        }
                        type = LONG;
                        this.left = ((Number)left).longValue();
                        this.right = ((Number)right).longValue();
                        return;
                    }
                    else if (right instanceof Long)
                    {
                        type = LONG;
                        this.right = ((Number)right).longValue();
                        this.left = ((Number)left).longValue();
                        return;
                    }
                    // Integer
                    if (left instanceof Integer)
                    {
                        // Integer paired with Short or Byte widens both to int, so the result is
                        // computed and boxed as an Integer.
                        if (right instanceof Integer)
                        {
                            this.left = left;
                            this.right = right;
                            type = INTEGER;
                            return;
                        }
                        type = INTEGER;
                        this.left = ((Number)left).intValue();
                        this.right = ((Number)right).intValue();
                        return;
                    }
                    else if (right instanceof Integer)
                    {
                        type = INTEGER;
                        this.right = ((Number)right).intValue();
                        this.left = ((Number)left).intValue();
                        return;
                    }
                    // Short
                    if (left instanceof Short)
                    {
                        // Short paired with Byte narrows both to short.
                        if (right instanceof Short)
                        {
                            this.left = left;
                            this.right = right;
                            type = SHORT;
                            return;
                        }
                        type = SHORT;
                        this.left = ((Number)left).shortValue();
                        this.right = ((Number)right).shortValue();
                        return;
                    }
                    else if (right instanceof Short)
                    {
                        type = SHORT;
                        this.right = ((Number)right).shortValue();
                        this.left = ((Number)left).shortValue();
                        return;
                    }
                    // Byte
                    if (left instanceof Byte)
                    {
                        if (right instanceof Byte)
                        {
                            this.left = left;
                            this.right = right;
                            type = BYTE;
                            return;
                        }
                        type = BYTE;
                        this.left = ((Number)left).byteValue();
                        this.right = right;
                        return;
                    }
                    else if (right instanceof Byte)
                    {
                        type = BYTE;
                        this.right = ((Number)right).byteValue();
                        this.left = left;
                        return;
                    }
                }
                // Reached when no type above matched, which includes a null or non-Number right
                // operand.
                throw new IllegalArgumentException("Right argument is not a number");
            }
            else
            {
                throw new IllegalArgumentException("Left argument is not a number");
            }
        }
        
        public String toString()
        {
            return "[type=" + type + ", left=" + left + ", right=" + right + "]";
        }
        
        /**
         * Double and Float go through the exact binary value of the double, so Double 0.1 becomes
         * a long decimal expansion instead of 0.1; every other Number goes through longValue,
         * which suits the integral wrappers.
         */
        private static BigDecimal toBigDecimal(Object o)
        {
            if (o instanceof BigDecimal)
            {
                return (BigDecimal)o;
            }
            else if (o instanceof BigInteger)
            {
                return new BigDecimal((BigInteger)o);
            }
            else if (o instanceof Double)
            {
                return new BigDecimal(((Double)o).doubleValue());
            }
            else if (o instanceof Float)
            {
                return new BigDecimal(((Float)o).doubleValue());
            }
            else
            {
                return new BigDecimal(((Number)o).longValue());
            }
        }
        
        /**
         * A BigDecimal is truncated toward zero, so 2.7 becomes 2; other numbers are parsed from
         * their string form.
         */
        private static BigInteger toBigInteger(Object o)
        {
            if (o instanceof BigInteger)
            {
                return (BigInteger)o;
            }
            else if (o instanceof BigDecimal)
            {
                return ((BigDecimal)o).toBigInteger();
            }
            else
            {
                return new BigInteger(String.valueOf(o));
            }
        }
    }
    
    // Operator functions
    private static Object operator(Operator op, Object left, Object right)
    {
        // Central dispatcher for every operator method. An AList operand is sent to a broadcasting
        // overload, which calls back here for each element, so nested lists are handled at any
        // depth. Two scalars must both be Numbers and are promoted by Parameters before the
        // operator runs, so comparisons promote too: eq(1, 1.0) compares two Doubles and yields
        // true, while eq on two Strings throws.
        if (left instanceof AList && right instanceof AList)
        {
            return operator(op, (AList)left, (AList)right);
        }
        else if (left instanceof AList)
        {
            return operator(op, (AList)left, right);
        }
        else if (right instanceof AList)
        {
            return operator(op, left, (AList)right);
        }
        if (left instanceof Number)
        {
            if (right instanceof Number)
            {
                Parameters p = new Parameters(left, right);
                return op.operate(p.type, p.left, p.right);
            }
            else
            {
                throw new IllegalArgumentException("Right argument is not a number");
            }
        }
        else
        {
            throw new IllegalArgumentException("Left argument is not a number");
        }
    }
    
    /**
     * Pairs elements by position and requires equal sizes: [1,2] plus [10,20] gives [11,22], and
     * [1,2] plus [1] throws.
     */
    private static AList operator(Operator op, AList left, AList right)
    {
        int llength = left.size();
        int rlength = right.size();
        if (llength != rlength)
        {
            throw new IllegalArgumentException("Length mismatch, left " + llength + ", right " + rlength);
        }
        AList result = new AList(llength);
        for (int i=0; i < llength; i++)
        {
            result.add(operator(op, left.get(i), right.get(i)));
        }
        return result;
    }
    
    /**
     * Applies the scalar to each element and keeps it on the left, so 10 minus [1,2] gives [9,8].
     */
    private static AList operator(Operator op, Object left, AList right)
    {
        if (left instanceof AList)
        {
            // Calls the list/list form, so a left AList passed as Object is still paired by
            // element.
            return operator(op, (AList)left, right);
        }
        int rlength = right.size();
        AList result = new AList(rlength);
        for (int i=0; i < rlength; i++)
        {
            result.add(operator(op, left, right.get(i)));
        }
        return result;
    }
    
    /**
     * Applies the scalar on the right of each element, so [1,2] minus 10 gives [-9,-8].
     */
    private static AList operator(Operator op, AList left, Object right)
    {
        if (right instanceof AList)
        {
            return operator(op, left, (AList)right);
        }
        int llength = left.size();
        AList result = new AList(llength);
        for (int i=0; i < llength; i++)
        {
            result.add(operator(op, left.get(i), right));
        }
        return result;
    }
    
    /**
     * Instance form with this list as the left operand; it follows the same equal-size rule as the
     * static list and list form.
     */
    private AList operator(Operator op, AList right)
    {
        int llength = size();
        int rlength = right.size();
        if (llength != rlength)
        {
            throw new IllegalArgumentException("Length mismatch, left " + llength + ", right " + rlength);
        }
        AList result = new AList(llength);
        for (int i=0; i < llength; i++)
        {
            result.add(operator(op, get(i), right.get(i)));
        }
        return result;
    }
    
    /**
     * Instance form that broadcasts a scalar right operand over this list; an AList argument is
     * passed on to the element-by-element form.
     */
    private AList operator(Operator op, Object right)
    {
        if (right instanceof AList)
        {
            return operator(op, (AList)right);
        }
        int llength = size();
        AList result = new AList(llength);
        for (int i=0; i < llength; i++)
        {
            result.add(operator(op, get(i), right));
        }
        return result;
    }
    
    // Operators
    public static abstract class Operator
    {
        /**
         * Implementations receive operands already converted by Parameters, together with the
         * matching type code; the equality and comparison operators ignore the code.
         */
        public abstract Object operate(int type, Object left, Object right);
    }
    
    // (+)
    private static class Plus extends Operator
    {
        /**
         * Byte and Short sums are cast back to their own type and wrap, so Byte 127 plus Byte 1
         * gives -128. Int and long sums wrap silently on overflow, while BigInteger and BigDecimal
         * sums never overflow.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:        return new Byte((byte)(((Byte)left).byteValue() + ((Byte)right).byteValue()));
                case Parameters.SHORT:       return new Short((short)(((Short)left).shortValue() + ((Short)right).shortValue()));
                case Parameters.INTEGER:     return new Integer(((Integer)left).intValue() + ((Integer)right).intValue());
                case Parameters.LONG:        return new Long(((Long)left).longValue() + ((Long)right).longValue());
                case Parameters.FLOAT:       return new Float(((Float)left).floatValue() + ((Float)right).floatValue());
                case Parameters.DOUBLE:      return new Double(((Double)left).doubleValue() + ((Double)right).doubleValue());
                case Parameters.BIG_INTEGER: return ((BigInteger)left).add((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).add((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    /**
     * One stateless instance serves every plus call.
     */
    private static Plus PLUS = new Plus();
    
    /**
     * The overloads differ only in the dispatcher path they enter first and all reach the same
     * code, so this Object form also accepts lists and then returns a list.
     */
    public static Object plus(Object left, Object right)
    {
        return operator(PLUS, left, right);
    }
    
    public static AList plus(AList left, AList right)
    {
        return operator(PLUS, left, right);
    }
    
    public static AList plus(Object left, AList right)
    {
        return operator(PLUS, left, right);
    }
    
    public static AList plus(AList left, Object right)
    {
        return operator(PLUS, left, right);
    }
    
    /**
     * Computes this plus right into a new list without modifying this one.
     */
    public AList plus(AList right)
    {
        return operator(PLUS, right);
    }
    
    public AList plus(Object right)
    {
        return operator(PLUS, right);
    }
    
    // (-)
    private static class Minus extends Operator
    {
        /**
         * Wrapping follows the same rules as Plus: Short -32768 minus 1 gives 32767.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:        return new Byte((byte)(((Byte)left).byteValue() - ((Byte)right).byteValue()));
                case Parameters.SHORT:       return new Short((short)(((Short)left).shortValue() - ((Short)right).shortValue()));
                case Parameters.INTEGER:     return new Integer(((Integer)left).intValue() - ((Integer)right).intValue());
                case Parameters.LONG:        return new Long(((Long)left).longValue() - ((Long)right).longValue());
                case Parameters.FLOAT:       return new Float(((Float)left).floatValue() - ((Float)right).floatValue());
                case Parameters.DOUBLE:      return new Double(((Double)left).doubleValue() - ((Double)right).doubleValue());
                case Parameters.BIG_INTEGER: return ((BigInteger)left).subtract((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).subtract((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Minus MINUS = new Minus();
    
    /**
     * minus(10, list) subtracts each element from 10, while minus(list, 10) subtracts 10 from each
     * element.
     */
    public static Object minus(Object left, Object right)
    {
        return operator(MINUS, left, right);
    }
    
    public static AList minus(AList left, AList right)
    {
        return operator(MINUS, left, right);
    }
    
    public static AList minus(Object left, AList right)
    {
        return operator(MINUS, left, right);
    }
    
    public static AList minus(AList left, Object right)
    {
        return operator(MINUS, left, right);
    }
    
    public AList minus(AList right)
    {
        return operator(MINUS, right);
    }
    
    public AList minus(Object right)
    {
        return operator(MINUS, right);
    }
    
    // (*)
    private static class Times extends Operator
    {
        /**
         * Multiplication wraps like addition: Integer 65536 times 65536 gives 0, because the true
         * product is 2 to the power 32.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:        return new Byte((byte)(((Byte)left).byteValue() * ((Byte)right).byteValue()));
                case Parameters.SHORT:       return new Short((short)(((Short)left).shortValue() * ((Short)right).shortValue()));
                case Parameters.INTEGER:     return new Integer(((Integer)left).intValue() * ((Integer)right).intValue());
                case Parameters.LONG:        return new Long(((Long)left).longValue() * ((Long)right).longValue());
                case Parameters.FLOAT:       return new Float(((Float)left).floatValue() * ((Float)right).floatValue());
                case Parameters.DOUBLE:      return new Double(((Double)left).doubleValue() * ((Double)right).doubleValue());
                case Parameters.BIG_INTEGER: return ((BigInteger)left).multiply((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).multiply((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Times TIMES = new Times();
    
    public static Object times(Object left, Object right)
    {
        return operator(TIMES, left, right);
    }
    
    public static AList times(AList left, AList right)
    {
        return operator(TIMES, left, right);
    }
    
    public static AList times(Object left, AList right)
    {
        return operator(TIMES, left, right);
    }
    
    public static AList times(AList left, Object right)
    {
        return operator(TIMES, left, right);
    }
    
    public AList times(AList right)
    {
        return operator(TIMES, right);
    }
    
    public AList times(Object right)
    {
        return operator(TIMES, right);
    }
    
    // (/)
    private static class Divide extends Operator
    {
        /**
         * Integral types truncate toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3, and an
         * integral divisor of zero throws ArithmeticException. Float and Double follow IEEE rules
         * and give infinity or NaN. BigDecimal.divide without a scale throws ArithmeticException
         * when the quotient does not terminate, as with 1 / 3.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:        return new Byte((byte)(((Byte)left).byteValue() / ((Byte)right).byteValue()));
                case Parameters.SHORT:       return new Short((short)(((Short)left).shortValue() / ((Short)right).shortValue()));
                case Parameters.INTEGER:     return new Integer(((Integer)left).intValue() / ((Integer)right).intValue());
                case Parameters.LONG:        return new Long(((Long)left).longValue() / ((Long)right).longValue());
                case Parameters.FLOAT:       return new Float(((Float)left).floatValue() / ((Float)right).floatValue());
                case Parameters.DOUBLE:      return new Double(((Double)left).doubleValue() / ((Double)right).doubleValue());
                case Parameters.BIG_INTEGER: return ((BigInteger)left).divide((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).divide((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Divide DIVIDE = new Divide();
    
    /**
     * Scalars are promoted before dividing, so divide(7, 2.0) uses doubles and gives 3.5, while
     * divide(7, 2) gives 3.
     */
    public static Object divide(Object left, Object right)
    {
        return operator(DIVIDE, left, right);
    }
    
    public static AList divide(AList left, AList right)
    {
        return operator(DIVIDE, left, right);
    }
    
    public static AList divide(Object left, AList right)
    {
        return operator(DIVIDE, left, right);
    }
    
    public static AList divide(AList left, Object right)
    {
        return operator(DIVIDE, left, right);
    }
    
    public AList divide(AList right)
    {
        return operator(DIVIDE, right);
    }
    
    public AList divide(Object right)
    {
        return operator(DIVIDE, right);
    }
    
    // (%)
    private static class Mod extends Operator
    {
        /**
         * Java's remainder takes the sign of the left operand, so -7 % 3 gives -1, not 2. An
         * integral remainder by zero throws ArithmeticException, and a floating remainder by zero
         * gives NaN.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:        return new Byte((byte)(((Byte)left).byteValue() % ((Byte)right).byteValue()));
                case Parameters.SHORT:       return new Short((short)(((Short)left).shortValue() % ((Short)right).shortValue()));
                case Parameters.INTEGER:     return new Integer(((Integer)left).intValue() % ((Integer)right).intValue());
                case Parameters.LONG:        return new Long(((Long)left).longValue() % ((Long)right).longValue());
                case Parameters.FLOAT:       return new Float(((Float)left).floatValue() % ((Float)right).floatValue());
                case Parameters.DOUBLE:      return new Double(((Double)left).doubleValue() % ((Double)right).doubleValue());
                case Parameters.BIG_INTEGER: return ((BigInteger)left).remainder((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).remainder((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Mod MOD = new Mod();
    
    public static Object mod(Object left, Object right)
    {
        return operator(MOD, left, right);
    }
    
    public static AList mod(AList left, AList right)
    {
        return operator(MOD, left, right);
    }
    
    public static AList mod(Object left, AList right)
    {
        return operator(MOD, left, right);
    }
    
    public static AList mod(AList left, Object right)
    {
        return operator(MOD, left, right);
    }
    
    public AList mod(AList right)
    {
        return operator(MOD, right);
    }
    
    public AList mod(Object right)
    {
        return operator(MOD, right);
    }
    
    // (min)
    private static class Min extends Operator
    {
        /**
         * Byte and Short are widened to int for Math.min and narrowed back, which cannot change
         * the value because the result is one of the inputs. For Float and Double, Math.min
         * returns NaN when either operand is NaN.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:
                    byte bleft = ((Byte)left).byteValue();
                    byte bright = ((Byte)right).byteValue();
                    return new Byte((byte)Math.min(bleft, bright));
                case Parameters.SHORT:
                    short sleft = ((Short)left).shortValue();
                    short sright = ((Short)right).shortValue();
                    return new Short((short)Math.min(sleft, sright));
                case Parameters.INTEGER:     return new Integer(Math.min(((Integer)left).intValue(), ((Integer)right).intValue()));
                case Parameters.LONG:        return new Long(Math.min(((Long)left).longValue(), ((Long)right).longValue()));
                case Parameters.FLOAT:       return new Float(Math.min(((Float)left).floatValue(), ((Float)right).floatValue()));
                case Parameters.DOUBLE:      return new Double(Math.min(((Double)left).doubleValue(), ((Double)right).doubleValue()));
                case Parameters.BIG_INTEGER: return ((BigInteger)left).min((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).min((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Min MIN = new Min();
    
    /**
     * These forms compare pairwise and return one result per position, unlike the no-argument
     * min(), which reduces this list to a single element.
     */
    public static Object min(Object left, Object right)
    {
        return operator(MIN, left, right);
    }
    
    public static AList min(AList left, AList right)
    {
        return operator(MIN, left, right);
    }
    
    public static AList min(Object left, AList right)
    {
        return operator(MIN, left, right);
    }
    
    public static AList min(AList left, Object right)
    {
        return operator(MIN, left, right);
    }
    
    public AList min(AList right)
    {
        return operator(MIN, right);
    }
    
    public AList min(Object right)
    {
        return operator(MIN, right);
    }
    
    // (max)
    private static class Max extends Operator
    {
        /**
         * Mirror of Min using Math.max; a NaN operand likewise makes the Float or Double result
         * NaN.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:
                    byte bleft = ((Byte)left).byteValue();
                    byte bright = ((Byte)right).byteValue();
                    return new Byte((byte)Math.max(bleft, bright));
                case Parameters.SHORT:
                    short sleft = ((Short)left).shortValue();
                    short sright = ((Short)right).shortValue();
                    return new Short((short)Math.max(sleft, sright));
                case Parameters.INTEGER:     return new Integer(Math.max(((Integer)left).intValue(), ((Integer)right).intValue()));
                case Parameters.LONG:        return new Long(Math.max(((Long)left).longValue(), ((Long)right).longValue()));
                case Parameters.FLOAT:       return new Float(Math.max(((Float)left).floatValue(), ((Float)right).floatValue()));
                case Parameters.DOUBLE:      return new Double(Math.max(((Double)left).doubleValue(), ((Double)right).doubleValue()));
                case Parameters.BIG_INTEGER: return ((BigInteger)left).max((BigInteger)right);
                case Parameters.BIG_DECIMAL: return ((BigDecimal)left).max((BigDecimal)right);
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Max MAX = new Max();
    
    /**
     * Pairwise forms, distinct from the no-argument max() that reduces the list to one element.
     */
    public static Object max(Object left, Object right)
    {
        return operator(MAX, left, right);
    }
    
    public static AList max(AList left, AList right)
    {
        return operator(MAX, left, right);
    }
    
    public static AList max(Object left, AList right)
    {
        return operator(MAX, left, right);
    }
    
    public static AList max(AList left, Object right)
    {
        return operator(MAX, left, right);
    }
    
    public AList max(AList right)
    {
        return operator(MAX, right);
    }
    
    public AList max(Object right)
    {
        return operator(MAX, right);
    }
    
    // (pow) ^
    private static class Pow extends Operator
    {
        /**
         * Every numeric type falls through to a single branch that computes in double, so the
         * result is always a Double: pow(2, 3) gives 8.0, and BigInteger or BigDecimal operands
         * lose any precision a double cannot hold.
         */
        public Object operate(int type, Object left, Object right)
        {
            switch (type)
            {
                case Parameters.BYTE:
                case Parameters.SHORT:
                case Parameters.INTEGER:
                case Parameters.LONG:
                case Parameters.FLOAT:
                case Parameters.DOUBLE:
                case Parameters.BIG_INTEGER:
                case Parameters.BIG_DECIMAL:  return new Double(Math.pow(((Number)left).doubleValue(), ((Number)right).doubleValue()));
                default: throw new IllegalArgumentException("Invalid type for operator");
            }
        }
    }
    
    private static Pow POW = new Pow();
    
    public static Object pow(Object left, Object right)
    {
        return operator(POW, left, right);
    }
    
    public static AList pow(AList left, AList right)
    {
        return operator(POW, left, right);
    }
    
    public static AList pow(Object left, AList right)
    {
        return operator(POW, left, right);
    }
    
    public static AList pow(AList left, Object right)
    {
        return operator(POW, left, right);
    }
    
    public AList pow(AList right)
    {
        return operator(POW, right);
    }
    
    public AList pow(Object right)
    {
        return operator(POW, right);
    }
    
    // (=, <>, <, <=, >, >=)
    
    // (=)
    private static class Eq extends Operator
    {
        /**
         * Compares with equals after promotion, so the conversions in Parameters decide equality:
         * eq(1, 1L) becomes two Longs and gives true. BigDecimal.equals also compares scale, so
         * 1.0 and 1.00 are not equal here.
         */
        public Object operate(int type, Object left, Object right)
        {
            return (left==null) ? right==null : (right==null) ? Boolean.FALSE : left.equals(right);
        }
    }
    
    private static Eq EQ = new Eq();
    
    /**
     * Results are Booleans, so [1,2,3].eq(2) gives [false,true,false], which where() turns into
     * [1].
     */
    public static Object eq(Object left, Object right)
    {
        return operator(EQ, left, right);
    }
    
    public static AList eq(AList left, AList right)
    {
        return operator(EQ, left, right);
    }
    
    public static AList eq(Object left, AList right)
    {
        return operator(EQ, left, right);
    }
    
    public static AList eq(AList left, Object right)
    {
        return operator(EQ, left, right);
    }
    
    public AList eq(AList right)
    {
        return operator(EQ, right);
    }
    
    public AList eq(Object right)
    {
        return operator(EQ, right);
    }
    
    // (<>)
    private static class Ne extends Operator
    {
        /**
         * Negation of the equality rule, with the same sensitivity to BigDecimal scale.
         */
        public Object operate(int type, Object left, Object right)
        {
            return (left==null) ? right != null : (right==null) ? Boolean.TRUE : !left.equals(right);
        }
    }
    
    private static Ne NE = new Ne();
    
    public static Object ne(Object left, Object right)
    {
        return operator(NE, left, right);
    }
    
    public static AList ne(AList left, AList right)
    {
        return operator(NE, left, right);
    }
    
    public static AList ne(Object left, AList right)
    {
        return operator(NE, left, right);
    }
    
    public static AList ne(AList left, Object right)
    {
        return operator(NE, left, right);
    }
    
    public AList ne(AList right)
    {
        return operator(NE, right);
    }
    
    public AList ne(Object right)
    {
        return operator(NE, right);
    }
    
    // (<=>) 
    
    private static class CompareTo extends Operator
    {
        /**
         * Returns the Integer from compareTo on the promoted pair, so Integer 3 against Double 2.5
         * compares 3.0 with 2.5 and gives a positive value; Comparable defines only its sign.
         * Unlike eq, BigDecimal 1.0 against 1.00 gives 0, because compareTo ignores scale.
         */
        public Object operate(int type, Object left, Object right)
        {
            if (left != null && right != null)
            {
                return new Integer(((Comparable)left).compareTo(right));
            }
            throw new NullPointerException("Comparable not supported for null");
        }
    }
    
    private static CompareTo COMPARE_TO = new CompareTo();

    /**
     * Gives one compareTo result for each position when lists are involved.
     */
    public static Object ct(Object left, Object right)
    {
        return operator(COMPARE_TO, left, right);
    }
    
    public static AList ct(AList left, AList right)
    {
        return operator(COMPARE_TO, left, right);
    }
    
    public static AList ct(Object left, AList right)
    {
        return operator(COMPARE_TO, left, right);
    }
    
    public static AList ct(AList left, Object right)
    {
        return operator(COMPARE_TO, left, right);
    }
    
    public AList ct(AList right)
    {
        return operator(COMPARE_TO, right);
    }
    
    public AList ct(Object right)
    {
        return operator(COMPARE_TO, right);
    }
    
    // (<)
    private static class Lt extends Operator
    {
        /**
         * Boolean result of compareTo on the promoted pair, so lt(2, 2.5) compares 2.0 with 2.5
         * and gives true.
         */
        public Object operate(int type, Object left, Object right)
        {
            if (left != null && right != null)
            {
                return ((Comparable)left).compareTo(right) < 0;
            }
            throw new NullPointerException("Comparable not supported for null");
        }
    }
    
    private static Lt LT = new Lt();
    
    public static Object lt(Object left, Object right)
    {
        return operator(LT, left, right);
    }
    
    public static AList lt(AList left, AList right)
    {
        return operator(LT, left, right);
    }
    
    public static AList lt(Object left, AList right)
    {
        return operator(LT, left, right);
    }
    
    public static AList lt(AList left, Object right)
    {
        return operator(LT, left, right);
    }
    
    public AList lt(AList right)
    {
        return operator(LT, right);
    }
    
    public AList lt(Object right)
    {
        return operator(LT, right);
    }
    
    // (<=)
    private static class Le extends Operator
    {
        /**
         * Double.compareTo orders -0.0 below 0.0 and NaN above every other value, so these
         * comparisons differ from the primitive operators in those cases.
         */
        public Object operate(int type, Object left, Object right)
        {
            if (left != null && right != null)
            {
                return ((Comparable)left).compareTo(right) <= 0;
            }
            throw new NullPointerException("Comparable not supported for null");
        }
    }
    
    private static Le LE = new Le();
    
    public static Object le(Object left, Object right)
    {
        return operator(LE, left, right);
    }
    
    public static AList le(AList left, AList right)
    {
        return operator(LE, left, right);
    }
    
    public static AList le(Object left, AList right)
    {
        return operator(LE, left, right);
    }
    
    public static AList le(AList left, Object right)
    {
        return operator(LE, left, right);
    }
    
    public AList le(AList right)
    {
        return operator(LE, right);
    }
    
    public AList le(Object right)
    {
        return operator(LE, right);
    }
    
    // (>)
    private static class Gt extends Operator
    {
        /**
         * Same promotion and compareTo ordering as Lt, testing for a positive result.
         */
        public Object operate(int type, Object left, Object right)
        {
            if (left != null && right != null)
            {
                return ((Comparable)left).compareTo(right) > 0;
            }
            throw new NullPointerException("Comparable not supported for null");
        }
    }
    
    private static Gt GT = new Gt();
    
    public static Object gt(Object left, Object right)
    {
        return operator(GT, left, right);
    }
    
    public static AList gt(AList left, AList right)
    {
        return operator(GT, left, right);
    }
    
    public static AList gt(Object left, AList right)
    {
        return operator(GT, left, right);
    }
    
    public static AList gt(AList left, Object right)
    {
        return operator(GT, left, right);
    }
    
    public AList gt(AList right)
    {
        return operator(GT, right);
    }
    
    public AList gt(Object right)
    {
        return operator(GT, right);
    }
    
    // (>=)
    private static class Ge extends Operator
    {
        /**
         * Same promotion and compareTo ordering as Le, testing for a result of zero or more.
         */
        public Object operate(int type, Object left, Object right)
        {
            if (left != null && right != null)
            {
                return ((Comparable)left).compareTo(right) >= 0;
            }
            throw new NullPointerException("Comparable not supported for null");
        }
    }
    
    private static Ge GE = new Ge();
    
    public static Object ge(Object left, Object right)
    {
        return operator(GE, left, right);
    }
    
    public static AList ge(AList left, AList right)
    {
        return operator(GE, left, right);
    }
    
    public static AList ge(Object left, AList right)
    {
        return operator(GE, left, right);
    }
    
    public static AList ge(AList left, Object right)
    {
        return operator(GE, left, right);
    }
    
    public AList ge(AList right)
    {
        return operator(GE, right);
    }
    
    public AList ge(Object right)
    {
        return operator(GE, right);
    }
    
    //( raze )
    public AList raze()
    {
        // Flattens nested ALists depth-first into one new list, so [1,[2,[3]],4] becomes
        // [1,2,3,4]. Only AList elements are opened; plain Lists, arrays and null stay single
        // elements.
        return raze(this, new AList());
    }
    
    /**
     * Appends into the one result list passed down every level, so elements come out in reading
     * order; the recursion is as deep as the nesting.
     */
    private static AList raze(AList source, AList result)
    {
        int length = source.size();
        for (int i=0; i < length; i++)
        {
            Object o = source.get(i);
            if (o instanceof AList)
            {
                raze((AList)o, result);
            }
            else
            {
                result.add(o);
            }
        }
        return result;
    }
    
    //( floor )
    public AList floor()
    {
        // Maps each number to the Double floor of its value, so Integer 3 becomes 3.0 and -1.5
        // becomes -2.0. Null and non-numbers are left out through SKIP_APPLY, and nested lists
        // keep their structure.
        return apply(new Apply()
        {
            public Object apply(Object o)
            {
                if (o instanceof Number)
                {
                    double v = ((Number)o).doubleValue();
                    return new Double(Math.floor(v));
                }
                return SKIP_APPLY;
            }
        });
    }
    
    //( round )
    public AList round()
    {
        // Math.round on a double rounds halves toward positive infinity and returns a long, which
        // is then boxed as a Double: 2.5 gives 3.0 and -2.5 gives -2.0.
        return apply(new Apply()
        {
            public Object apply(Object o)
            {
                if (o instanceof Number)
                {
                    double v = ((Number)o).doubleValue();
                    return new Double(Math.round(v));
                }
                return SKIP_APPLY;
            }
        });
    }
    
    // ( ! )
    public AList not()
    {
        // Booleans are inverted, and a number maps to true only when its truncated value is zero,
        // so 0.5 gives true and 3 gives false; other elements are dropped.
        return apply(new Apply()
        {
            public Object apply(Object o)
            {
                if (o instanceof Boolean)
                {
                    return !(Boolean)o;
                }
                if (o instanceof Number)
                {
                    return ((Number)o).intValue()==0;
                }
                return SKIP_APPLY;
            }
        });
    }
    
    // ( - )
    public AList negate()
    {
        // Each number keeps its own wrapper type. Byte and Short are negated as int and cast back,
        // so Byte -128 negates to -128 again, and two's complement also leaves Integer.MIN_VALUE
        // unchanged. Numbers of any other class are dropped along with non-numbers.
        return apply(new Apply()
        {
            public Object apply(Object o)
            {
                if (o instanceof Number)
                {
                    if (o instanceof Byte)
                    {
                        return new Byte((byte)-((Byte)o).byteValue());
                    }
                    if (o instanceof Short)
                    {
                        return new Short((short)-((Short)o).shortValue());
                    }
                    if (o instanceof Integer)
                    {
                        return new Integer(-((Integer)o).intValue());
                    }
                    if (o instanceof Long)
                    {
                        return new Long(-((Long)o).longValue());
                    }
                    if (o instanceof Float)
                    {
                        return new Float(-((Float)o).floatValue());
                    }
                    if (o instanceof Double)
                    {
                        return new Double(-((Double)o).doubleValue());
                    }
                    if (o instanceof BigInteger)
                    {
                        return ((BigInteger)o).negate();
                    }
                    if (o instanceof BigDecimal)
                    {
                        return ((BigDecimal)o).negate();
                    }
                }
                return SKIP_APPLY;
            }
        });
    }
    
    // ( 1 / )
    public AList reciprocal()
    {
        // Always yields a Double: Integer 4 gives 0.25, and zero gives positive infinity without
        // an exception.
        return apply(new Apply()
        {
            public Object apply(Object o)
            {
                if (o instanceof Number)
                {
                    return new Double(1d / ((Number)o).doubleValue());
                }
                return SKIP_APPLY;
            }
        });
    }
    
    // Utility functions
    
    public AList apply(Apply apply)
    {
        // Builds a new list with the same nesting. An AList element is processed recursively and
        // stored as one nested result, and any other element is replaced by what the callback
        // returns. Returning SKIP_APPLY leaves the element out, so a result can be shorter than
        // its source, and an empty nested list stays an empty nested list.
        AList result = new AList();
        int length = size();
        for (int i=0; i < length; i++)
        {
            Object o = get(i);
            if (o instanceof AList)
            {
                result.add(((AList)o).apply(apply));
            }
            else
            {
                o = apply.apply(o);
                // Identity comparison, so only the SKIP_APPLY instance itself means skip; a null
                // result is kept as a null element.
                if (o != SKIP_APPLY)
                {
                    result.add(o);
                }
            }
        }
        return result;
    }
    
    /**
     * Callback for apply(Apply). It is never called with an AList, because apply recurses into
     * those itself.
     */
    public static abstract class Apply
    {
        public abstract Object apply(Object o);
    }
    
    /**
     * A unique marker object that apply compares by identity, so no real element value can be
     * mistaken for it.
     */
    public static final Object SKIP_APPLY = new Object();
    
    /**
     * Block of 32 spaces that blanks slices or repeats to pad text.
     */
    private static final String SPACES = "                                ";
    
    //(flip)
    public AList flip()
    {
        // Transposes a list of ALists, so [[1,2],[3,4],[5,6]] becomes [[1,3,5],[2,4,6]]. Rows are
        // created only while the element at position 0 is read, so that element must be an AList
        // and fixes the row count. A later inner list longer than it throws
        // IndexOutOfBoundsException, a shorter one leaves the last rows short, and later non-AList
        // elements are skipped.
        AList result = new AList();
        int length = size();
        for (int i=0; i < length; i++)
        {
            Object outer = get(i);
            if (outer instanceof AList)
            {
                AList innerList = (AList)outer;
                int innerLength = innerList.size();
                for (int j=0; j < innerLength; j++)
                {
                    Object inner = innerList.get(j);
                    AList row = null;
                    if (i==0)
                    {
                        result.add(row = new AList());
                    }
                    else
                    {
                        row = (AList)result.get(j);
                    }
                    row.add(inner);
                }
            }
        }
        return result;
    }
    
    /**
     * Reports [size] followed by the dimensions that all elements share: [[1,2],[3,4]] gives
     * [2,2], while [[1,2],[3,4,5]] gives [2], because the child shapes [2] and [3] have no common
     * prefix. A single non-AList element stops the search and returns only [size], and an empty
     * list gives [0].
     */
    public AList<Integer> shape()
    {
        AList<Integer> shape = new AList<>();
        AList<Integer> subshape = null;
        AList<Integer> longestSubshape = null;
        // The first dimension is always this list's own size, whatever its elements are.
        shape.add(Integer.valueOf(size()));
        for (Object o : this)
        {
            if (o instanceof AList)
            {
                subshape = ((AList)o).shape();
                if (longestSubshape == null)
                {
                    longestSubshape = subshape;
                }
                else
                {
                    longestSubshape = longestMatch(subshape, longestSubshape);
                }
                // Once the common prefix is empty, no later element can extend it, so the loop
                // returns early.
                if (longestSubshape.size() == 0)
                {
                    return shape;
                }
            }
            else
            {
                return shape;
            }
        }
        // An empty list has no subshape
        if (longestSubshape != null)
        {
            shape.addAll(longestSubshape);
        }
        return shape;
    }
    
    /**
     * Returns the common leading run of two shape lists, so [2,3,4] and [2,3,5] give [2,3]. The
     * Integer objects are compared with equals, so sizes beyond the Integer cache still match.
     */
    private AList<Integer> longestMatch(AList<Integer> left, AList<Integer> right)
    {
        if (left == null || right==null) return null;
        int size = Math.min(left.size(), right.size());
        AList<Integer> result = new AList<>();
        for (int i=0; i < size; i++)
        {
            if (!left.get(i).equals(right.get(i))) return result;
            result.add(left.get(i));
        }
        return result;
    }
    
    //(take)
    public AList<E> take(int count)
    {
        // Takes count elements, cycling from the front, or with a negative count cycling so that
        // the result ends at the last element. On [a,b,c,d,e], take(7) gives [a,b,c,d,e,a,b] and
        // take(-2) gives [d,e]; an empty list yields count nulls.
        AList<E> take = new AList<>();
        int size = size();
        if (size==0)
        {
            if (count < 0)
            {
                count = -count;
            }
            for (int i=0; i < count; i++)
            {
                take.add(null);
            }
            return take;
        }
        int index = 0;
        if (count < 0)
        {
            count = -count;
            // The start is size minus count, reduced modulo size, and Java's remainder can be
            // negative, so the next line corrects it. For size 5 and count 7, (5 - 7) % 5 is -2,
            // which becomes 3, so the seven elements read are d,e,a,b,c,d,e.
            index = (size - count) % size;
            if (index < 0) index += size;
        }
        for (int i=0; i < count; i++)
        {
            take.add(get(index));
            if (++index >= size)
            {
                index = 0;
            }
        }
        return take;
    }
    
    /**
     * Array counterpart of take for counts of zero or more. A value that is not an array is first
     * wrapped in a one-slot array of its own class, and the result then repeats the source
     * cyclically or truncates it, so take(5, "x") gives five references to "x". A count equal to
     * the source length returns the source array itself, and a null value gives an Object array of
     * count nulls.
     */
    public static Object take(int count, Object o)
    {
        if (count < 0)
        {
            throw new IllegalArgumentException("Only non-negative count supported");
        }
        else if (o==null)
        {
            return new Object[count];
        }
        Class componentType = o.getClass();
        Object target = null;
        // An array source keeps its component type, so an int[] source yields an int[] result
        // through Array.newInstance.
        if (componentType.isArray())
        {
            componentType = o.getClass().getComponentType();
        }
        else
        {
            Object temp = Array.newInstance(componentType, 1);
            Array.set(temp, 0, o);
            o = temp;
        }
        int sourceLength = Array.getLength(o);
        if (count==sourceLength)
        {
            return o;
        }
        target = Array.newInstance(componentType, count);
        if (count < sourceLength)
        {
            for (int i=0; i < count; i++)
            {
                Array.set(target, i, Array.get(o, i)); 
            }
            return target;
        }
        if (sourceLength==0)
        {
            for (int i=0; i < count; i++)
            {
                Array.set(target, i, null);
            }
        }
        else
        {
            for (int i=0; i < count; i++)
            {
                Object item = Array.get(o, i % sourceLength);
                Array.set(target, i, item);
            }
        }
        return target;
    }
    
    //(reshape)
    public AList reshape(AList<Integer> counts)
    {
        // Fills a new nested list whose dimensions are the given counts, reading this list's
        // elements in order and starting over when they run out; [1,2,3,4] with counts [2,3] gives
        // [[1,2,3],[4,1,2]]. An empty counts list returns the first element, wrapped in a list
        // unless it already is an AList, or null when this list is empty.
        int size = size();
        int count = counts.size();
        if (count==0)
        {
            if (size <= 0) return null;
            Object o = get(0);
            if (o instanceof AList)
            {
                return (AList)o;
            }
            AList firstElement = new AList();
            firstElement.add(o);
            return firstElement;
        }
        // levels[k] collects the list being built at depth k, index[k] counts down how many items
        // depth k still needs, and base[k] is the value it is reset to.
        AList[] levels = new AList[count];
        int[] base = new int[count];
        int[] index = new int[count];
        // getLength is the product of all counts, which is the total number of leaf elements. A
        // zero count makes it zero, so the loop is skipped and an empty list is returned; an empty
        // source with a positive product throws from get(0).
        int getLength = 0;
        for (int i=0; i < count; i++)
        {
            int value = counts.get(i).intValue();
            base[i] = value;
            index[i] = value;
            levels[i] = new AList();
            if (i==0)
            {
                getLength = value;
            }
            else
            {
                getLength *= value;
            } 
        }
        int getIndex = 0;
        for (int i=0; i < getLength; i++)
        {
            Object element = get(getIndex);
            if (++getIndex >= size) getIndex = 0;
            levels[count-1].add(element);
            // Works like an odometer from the innermost level outward. Each leaf decrements the
            // innermost counter; a counter that reaches zero is reset, moves a copy of its
            // finished list into the level above, clears its own, and lets the next level
            // decrement. When the outermost counter reaches zero, the result is complete and is
            // returned.
            for (int j=count-1; j >= 0; j--)
            {
                --index[j];
                if (index[j] > 0)
                {
                    break;
                }
                else
                {
                    index[j] = base[j];
                    if (j > 0)
                    {
                        // A copy is stored because the same levels[j] list is cleared and reused
                        // for the next sibling.
                        levels[j-1].add(levels[j].copy());
                        levels[j].clear();
                    }
                    else
                    {
                        return levels[0];
                    }
                }
            }
        }
        return new AList();
    }
    
    //(cut)
    public AList cut(AList<Integer> cutPoints)
    {
        // Splits this list at the given start positions, visited in ascending order through the
        // sorting permutation of cutPoints. Elements before the smallest cut are discarded, and
        // the last piece runs to the end: [a,b,c,d,e] cut at [3,1] gives [[b,c],[d,e]].
        AList cut = new AList();
        int[] indices = cutPoints.sortIntArray();
        int length = indices.length;
        if (length <= 0)
        {
            return cut;
        }
        AList current = null;
        int cutIndex = 0;
        int cutIndexAt = indices[cutIndex];
        if (cutIndexAt < 0)
        {
            throw new IllegalArgumentException("Cut index cannot be < 0");
        }
        int nextIndex = cutPoints.get(cutIndexAt).intValue();
        ++cutIndex;
        // The loop starts at the smallest cut, and its first pass only creates current, since no
        // piece began before that cut. Each later pass copies the elements up to the next cut into
        // current, stores a copy and clears it for reuse. A smallest cut at or past the end skips
        // the loop and gives an empty list.
        for (int index=nextIndex, size=size(); index < size; )
        {
            for (; index < nextIndex; index++)
            {
                if (current != null) current.add(get(index));
            }
            if (current != null)
            {
                cut.add(current.copy());
                current.clear();
            }
            else
            {
                current = new AList();
            }
            if (cutIndex < length)
            {
                nextIndex = cutPoints.get(indices[cutIndex]).intValue();
                ++cutIndex;
            }
            else
            {
                // With no cuts left, the remaining elements form the final piece, which is stored
                // without a copy because current is not used again.
                for (; index < size; index++)
                {
                    current.add(get(index));
                }
                cut.add(current);
                break;
            }
        }
        return cut;
    }
    
    //(format)
    public AList format()
    {
        // Converts each element to its String.valueOf text, so null becomes "null", while nested
        // ALists are formatted recursively and stay nested.
        AList result = new AList();
        int size = size();
        for (int i=0; i < size; i++)
        {
            Object o = get(i);
            if (o==null)
            {
                result.add(String.valueOf((Object)null));
            }
            else if (o instanceof AList)
            {
                result.add(((AList)o).format());    
            }
            else
            {
                result.add(String.valueOf((Object)o));
            }
        }
        return result;
    }
    
    /**
     * Same traversal as format(), with each text padded or cut to the width by format(String,
     * int).
     */
    public AList format(int positions)
    {
        AList result = new AList();
        int size = size();
        for (int i=0; i<size; i++)
        {
            Object o = get(i);
            if (o==null)
            {
                result.add(format(String.valueOf((Object)null), positions));
            }
            else if (o instanceof AList)
            {
                result.add(((AList)o).format(positions));
            }
            else
            {
                result.add(format(String.valueOf((Object)o), positions));
            }
        }
        return result;
    }
    
    /**
     * A positive width right-aligns: shorter text is padded on the left, and longer text keeps its
     * rightmost characters, so "abc" at 5 gives two spaces and then abc, and "abcdef" at 3 gives
     * "def". A negative width left-aligns: "abc" at -5 gives abc and then two spaces, and "abcdef"
     * at -3 gives "abc". A width of zero yields an empty string for non-empty text.
     */
    public static String format(String text, int positions)
    {
        int length = text.length();
        if (positions==length)
        {
            return text;
        }
        if (positions < 0)
        {
            positions = -positions;
            if (positions > length)
            {
                return text + blanks(positions - length);
            }
            else if (positions < length)
            {
                return text.substring(0, positions);
            }
            return text;
        }
        if (positions > length)
        {
            return blanks(positions - length) + text;
        }
        else if (positions < length)
        {
            return text.substring(length-positions);
        }
        return text;
    }
    
    /**
     * Returns count spaces. Below the 32 characters of SPACES it slices the block; otherwise it
     * appends whole blocks and then a final slice, so 70 builds 32, then 64, and then adds 6.
     * Callers pass only positive differences.
     */
    private static String blanks(int count)
    {
        if (count < SPACES.length())
        {
            return SPACES.substring(0, count);
        }
        StringBuilder result = new StringBuilder(SPACES);
        // The loop stops one block early, so the final substring never needs more than one block;
        // for exactly 32 it appends an empty slice.
        while (result.length() + SPACES.length() < count)
        {
            result.append(SPACES);
        }
        result.append(SPACES.substring(0, count-result.length()));
        return result.toString();
    }
}
