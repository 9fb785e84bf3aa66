package zaltevo.versioned.jrpc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one XDR codec (RFC 4506) for the data types that travel in RPC calls. A value is encoded
 * field by field, in a fixed order: the fields of the topmost superclass first, and within one
 * class the non-static, non-transient fields in the order of their names. Each field is coded by
 * its declared type:
 * <ul>
 * <li>int, short, byte, char: int; long: hyper; boolean: bool; float and double: float, double;</li>
 * <li>every other type is an XDR optional: a bool that says whether a value follows (false for
 * null), then the value:</li>
 * <li>byte[]: variable-length opaque; String: string (UTF-8 bytes); other arrays: a count and the
 * elements, each coded by the component type; any other class: its fields, as above.</li>
 * </ul>
 * A decoded class needs a no-argument constructor (it may be private).
 * <p>
 * The arguments of a procedure are coded one after the other, each by its declared type
 * (writeValue), and so is its result; a void result is no data at all.
 */
public final class XDRCodec
{
    /**
     * Field lists per class, built once by fieldsOf and reused; the map is only touched inside the
     * synchronized fieldsOf.
     */
    private static final Map<Class, Field[]> FIELDS = new HashMap<Class, Field[]>();

    private XDRCodec()
    {
    }

    /** Writes the fields of a value (not null). */
    public static void encode(Object value, DataOutputStream out) throws IOException
    {
        // Encoder and decoder both take the order from fieldsOf, so the bytes line up field for
        // field.
        Field[] fields = fieldsOf(value.getClass());
        try
        {
            for (int i = 0; i < fields.length; i++)
            {
                writeValue(fields[i].getType(), fields[i].get(value), out);
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.toString());
        }
    }

    /** Reads a value of the given class, as encode wrote it. */
    public static Object decode(Class type, DataInputStream in) throws IOException
    {
        Object value = newInstance(type);
        Field[] fields = fieldsOf(type);
        try
        {
            for (int i = 0; i < fields.length; i++)
            {
                fields[i].set(value, readValue(fields[i].getType(), in));
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.toString());
        }
        return value;
    }

    /** Writes one value of the declared type. */
    public static void writeValue(Class type, Object value, DataOutputStream out) throws IOException
    {
        // short and byte widen to a 4-byte int, and readValue narrows them back by cast, e.g. byte
        // -1 goes as FF FF FF FF and comes back as -1.
        if (type == int.class || type == short.class || type == byte.class)
            out.writeInt(((Number) value).intValue());
        else if (type == char.class)
            out.writeInt(((Character) value).charValue());
        else if (type == long.class)
            out.writeLong(((Long) value).longValue());
        else if (type == boolean.class)
            out.writeInt(((Boolean) value).booleanValue() ? 1 : 0);
        else if (type == float.class)
            out.writeFloat(((Float) value).floatValue());
        else if (type == double.class)
            out.writeDouble(((Double) value).doubleValue());
        else
        {
            // Every non-primitive field gets this 4-byte presence flag, even when it can never be
            // null.
            out.writeInt(value == null ? 0 : 1);
            if (value == null)
                return;
            if (type == byte[].class)
                writeOpaque((byte[]) value, out);
            else if (type == String.class)
                writeOpaque(((String) value).getBytes(StandardCharsets.UTF_8), out);
            else if (type.isArray())
            {
                // The element count goes before the elements, separate from the presence flag
                // written above.
                int length = Array.getLength(value);
                out.writeInt(length);
                for (int i = 0; i < length; i++)
                    writeValue(type.getComponentType(), Array.get(value, i), out);
            }
            else
                encode(value, out);
        }
    }

    /** Reads one value of the declared type, as writeValue wrote it. */
    public static Object readValue(Class type, DataInputStream in) throws IOException
    {
        if (type == int.class)
            return Integer.valueOf(in.readInt());
        if (type == short.class)
            return Short.valueOf((short) in.readInt());
        if (type == byte.class)
            return Byte.valueOf((byte) in.readInt());
        if (type == char.class)
            return Character.valueOf((char) in.readInt());
        if (type == long.class)
            return Long.valueOf(in.readLong());
        if (type == boolean.class)
            return Boolean.valueOf(in.readInt() != 0);
        if (type == float.class)
            return Float.valueOf(in.readFloat());
        if (type == double.class)
            return Double.valueOf(in.readDouble());
        if (in.readInt() == 0)
            return null;
        if (type == byte[].class)
            return readOpaque(in);
        if (type == String.class)
            return new String(readOpaque(in), StandardCharsets.UTF_8);
        if (type.isArray())
        {
            int length = in.readInt();
            // Rejects a negative count, or one the remaining bytes cannot hold at 4 bytes or more
            // per element, before the array is allocated. available() counts only bytes readable
            // without blocking.
            if (length < 0 || length > in.available() / 4 + 1)
                throw new IOException("XDR array length " + length + " exceeds the data");
            Object array = Array.newInstance(type.getComponentType(), length);
            for (int i = 0; i < length; i++)
                Array.set(array, i, readValue(type.getComponentType(), in));
            return array;
        }
        return decode(type, in);
    }

    private static void writeOpaque(byte[] bytes, DataOutputStream out) throws IOException
    {
        out.writeInt(bytes.length);
        out.write(bytes);
        // Pads with zeros to a multiple of 4, e.g. 5 bytes get 3 pad bytes and 8 bytes get (4 - 0)
        // % 4 = 0.
        out.write(new byte[(4 - bytes.length % 4) % 4]);
    }

    private static byte[] readOpaque(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        // Checked before allocating, so a huge length from the wire cannot allocate a huge buffer.
        if (length < 0 || length > in.available())
            throw new IOException("XDR opaque length " + length + " exceeds the data");
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        // Skips the same padding writeOpaque wrote, e.g. length 6 skips 2 bytes.
        in.skipBytes((4 - length % 4) % 4);
        return bytes;
    }

    /**
     * Synchronized because FIELDS is a plain HashMap shared by every thread that codes values.
     */
    private static synchronized Field[] fieldsOf(Class type)
    {
        Field[] fields = FIELDS.get(type);
        if (fields == null)
        {
            List<Field> all = new ArrayList<Field>();
            // Superclass fields come first, taken from its own cached list. Object adds none.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class)
                all.addAll(Arrays.asList(fieldsOf(type.getSuperclass())));
            Field[] declared = type.getDeclaredFields();
            // getDeclaredFields has no fixed order, so fields are sorted by name to make both ends
            // agree. Renaming or adding a field changes the wire layout.
            Arrays.sort(declared, Comparator.comparing(Field::getName));
            for (int i = 0; i < declared.length; i++)
            {
                int modifiers = declared[i].getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers))
                    continue;
                // Lets private fields be read and set.
                declared[i].setAccessible(true);
                all.add(declared[i]);
            }
            fields = all.toArray(new Field[all.size()]);
            FIELDS.put(type, fields);
        }
        return fields;
    }

    private static Object newInstance(Class type) throws IOException
    {
        try
        {
            // Only the no-argument constructor is used. A class without one cannot be decoded and
            // gives an IOException.
            Constructor constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IOException("cannot decode " + type.getName() + ": " + e);
        }
    }
}
