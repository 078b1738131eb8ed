package convert;

import org.joda.time.convert.Converter;

/**
 * Container for a set of converters with a copy-on-write lookup cache.
 */
class ConverterSet {
    /**
     * Never modified after construction; removal builds a new set, so other readers of this array
     * are unaffected.
     */
    private final Converter[] converters;
    /**
     * Open-addressing map of Class keys to Converter values.
     */
    private ConverterPair[] matchTable;

    /**
     * Construct a new ConverterSet.
     * 
     * @param converters  an array of converter instances
     */
    ConverterSet(Converter[] converters) {
        this.converters = converters;
        // A power of two lets hashCode & (size - 1) act as the slot index; with 16 slots the mask
        // is 15.
        matchTable = new ConverterPair[16]; // must be power of 2
    }

    /**
     * Finds the best working converter from the set.
     * 
     * @param set  the set to search
     * @param type  the type to find
     * @return the converter with the best object type, or null if none matches
     * @throws IllegalStateException if two converters both match but neither
     * is a subclass of the other
     */
    private static Converter findBestConverter(ConverterSet set, Class<?> type) {
        // Pruning replaces the local set with copies, so the set passed in keeps all its
        // converters.
        Converter[] converters = set.converters;
        int length = converters.length;
        Converter converter;

        // remove every converter that cannot handle the type
        for (int i = length; --i >= 0; ) {
            converter = converters[i];
            Class<?> supportedType = converter.getSupportedType();
            
            // An exact match also covers a null type against a null supported type, which is how
            // null finds its converter.
            if (supportedType == type) {
                // a converter explicitly for the type wins outright
                return converter;
            }
            // do we handle the converters super type?
            if (supportedType == null || (type != null && !supportedType.isAssignableFrom(type))) {
                set = set.withoutConverter(i, null);
                converters = set.converters;
                length = converters.length;
            }
        }
        if (type == null || length == 0) {
            return null;
        } else if (length == 1) {
            return converters[0];
        }
        // remove any converter whose type is a supertype of another remaining one
        for (int i = length; --i >= 0; ) {
            converter = converters[i];
            Class<?> supportedType = converter.getSupportedType();
            for (int j = length; --j >= 0; ) {
                if (j != i && converters[j].getSupportedType().isAssignableFrom(supportedType)) {
                    set = set.withoutConverter(j, null);
                    converters = set.converters;
                    length = converters.length;
                    // Indices shifted after the removal, so the outer scan restarts from the new
                    // end.
                    i = length - 1;
                }
            }
        }
        if (length == 1) {
            return converters[0];
        }
        // Two or more survivors here have unrelated types, for example two interfaces that the
        // type both implements.
        StringBuilder buf = new StringBuilder();
        buf.append("Unable to find best converter for type \"");
        buf.append(type.getName());
        buf.append("\" from remaining set: ");
        for (int i = 0; i < length; i++) {
            converter = converters[i];
            Class<?> cls = converter.getSupportedType();
            buf.append(converter.getClass().getName());
            buf.append('[');
            buf.append(cls == null ? null : cls.getName());
            buf.append("], ");
        }
        throw new IllegalStateException(buf.toString());
    }

    /**
     * Copies this set, removing the specified converter.
     * 
     * @param index  index of converter to remove
     * @param removed  array updated with removed element, unless passed in as null
     */
    ConverterSet withoutConverter(int index, Converter[] removed) {
        Converter[] converters = this.converters;
        int length = converters.length;
        
        if (index >= length) {
            throw new IndexOutOfBoundsException();
        }

        // The removed converter is reported through the first element of the caller's array.
        if (removed != null) {
            removed[0] = converters[index];
        }

        Converter[] newSafeConverters = new Converter[length - 1];
        
        int j = 0;
        for (int i=0; i<length; i++) {
            if (i != index) {
                newSafeConverters[j++] = converters[i];
            }
        }

        return new ConverterSet(newSafeConverters);
    }

    /**
     * Gets the best converter for the given object.
     * 
     * @param type  the type that we want to find
     * @return the converter, or null if none matches
     * @throws IllegalStateException if several converters match equally well
     */
    Converter getConverter(Class<?> type) throws IllegalStateException {
        // The field is read once, so the whole lookup uses a single table even if another thread
        // replaces it.
        ConverterPair[] table = matchTable;
        int size = table.length;
        // A null type always probes from slot 0.
        int index = type == null ? 0 : type.hashCode() & (size - 1);
        
        // Perform linear probing.
        while (true) {
            ConverterPair pair = table[index];
            // An empty slot ends the probe, and index is left on the slot where the new pair goes.
            if (pair == null) {
                break;
            }
            if (pair.type == type) {
                return pair.converter;
            }
            if (++index >= size) {
                index = 0;
            }
        }
        
        // A null result is cached as well, so types with no converter are not searched again.
        Converter converter = findBestConverter(this, type);
        ConverterPair pair = new ConverterPair(type, converter);
        
        // Copy table and insert entry, so that readers never see a partly updated table.
        table = table.clone();
        table[index] = pair;
        // At least one slot must stay empty, or the probe loop above would never stop on a miss.
        for (int i = 0; i < size; i++) {
            if (table[i] == null) {
                matchTable = table;
                return converter;
            }
        }

        // The table is full, so rehash it into one twice the size.
        int newSize = size << 1;
        ConverterPair[] newTable = new ConverterPair[newSize];
        // The table is full at this point, so no slot is null.
        for (int i = 0; i < size; i++) {
            ConverterPair oldPair = table[i];
            Class<?> oldType = oldPair.type;
            int newIndex = oldType == null ? 0 : oldType.hashCode() & (newSize - 1);
            while (newTable[newIndex] != null) {
                if (++newIndex >= newSize) {
                    newIndex = 0;
                }
            }
            newTable[newIndex] = oldPair;
        }
        matchTable = newTable;
        
        return converter;
    }

    /**
     * Gets the number of converters in this set.
     */
    int size() {
        return converters.length;
    }

    static class ConverterPair {
        final Class<?> type;
        final Converter converter;

        ConverterPair(Class<?> type, Converter converter) {
            this.type = type;
            this.converter = converter;
        }
    }

}
