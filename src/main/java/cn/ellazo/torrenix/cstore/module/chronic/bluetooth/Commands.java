package cn.ellazo.torrenix.cstore.module.chronic.bluetooth;

import java.util.Calendar;

/**
 * The frames the app sends the legacy blood-pressure and glucose meters: head, length, data byte,
 * command, the phone's date and time (year - 2000, month, day, hour, minute, second) and a
 * checksum (the low byte of the sum of the bytes before it).
 */
public class Commands {
    public byte[] getSystemdate(byte head, byte data, byte command) {
        Calendar now = Calendar.getInstance();
        byte[] frame = new byte[]{head, 11, data, command,
                (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND), 0};
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i] & 0xFF;
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }
}
