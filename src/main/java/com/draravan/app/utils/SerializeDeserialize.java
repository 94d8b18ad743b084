/*
 * Converts objects to and from bytes using Java serialization. serializeObject writes one object
 * and returns the bytes, or null if writing fails. deserializeObject reads one object back from
 * such bytes and returns null when reading fails, so callers must treat null as failure and cast
 * the result themselves.
 */
package com.draravan.app.utils;

import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializeDeserialize {


    /**
     * Returns the serialized form of passed object
     *
     * @param obj
     * @return
     */
    public static byte[] serializeObject(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            // Closing before toByteArray flushes the stream's buffered data, so the returned bytes
            // are complete.
            out.close();
            return bos.toByteArray();
        } catch (IOException e) {
            Log.e("serializeObject", "error", e);
        }

        return null;
    }

    /**
     * Returns the Object from the serialized data
     *
     * @param buffer
     * @return
     */
    public static Object deserializeObject(byte[] buffer) {
        Object obj = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(buffer));
            obj = ois.readObject();
        } catch (ClassNotFoundException e) {
            Log.e("deserializeObject", "class not found error", e);
        } catch (IOException e) {
            Log.e("deserializeObject", "io error", e);
        } finally {
            // The stream is closed even after a failure. ois stays null when the header read in
            // the constructor failed.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.e("TAG", "Unable to close Input stream");
                }
            }
        }
        return obj;
    }

}
