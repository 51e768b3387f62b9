/*
 * Turns an object into a Base64 string with Java serialization and back. Both directions return
 * null instead of throwing.
 */
package murp.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Java serialization as Base64 text, so a packet object can travel inside an XML element.
 */
public class SerializableObj {

	public static String ObjtoString(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Every object reachable from obj must be Serializable; otherwise writeObject throws
			// and null is returned.
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the object stream, so the byte array holds the whole object before
			// encoding.
			oos.close();
			return StringUtils.encodeBase64(bos.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	// 无法还原时返回null; 只还原推送消息所带的类: org.velsalia.packet 的类及装它们的 ArrayList
	public static Object StringtoObj(String str) {
		if (str == null)
			return null;
		try {
			byte[] data = StringUtils.decodeBase64(str);
			// Text that is not valid Base64 gives null bytes and a null result.
			if (data == null)
				return null;
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// Any other class, for example java.util.HashMap, throws here; the catch below
					// turns that into a null return.
					if (!name.startsWith("org.velsalia.packet.") && !name.equals("java.util.ArrayList"))
						throw new InvalidClassException(name, "not a push message class");
					return super.resolveClass(desc);
				}
			};
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			return null;
		}
	}
}
