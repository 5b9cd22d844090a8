package com.zalvofen.naturalnote.GoogleDrive;

import com.zalvofen.naturalnote.GoogleDrive.model.BackupRecord;
import com.zalvofen.naturalnote.GoogleDrive.model.DriveFileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DriveUtils {


	/**
	 * Formats a raw file size into a friendly string representation
	 * @param bytes size in bytes
	 * @param si true for units of 1000, false for units of 1024
	 * @return the formatted size
	 */
    public static String formatFileSize(long bytes, boolean si) {
        // Worked example with bytes=1500 and si=true: exp = floor(log 1500 / log 1000) = 1, prefix
        // 'k', 1500/1000 = 1.5, giving "1.5 kB". With si=false, 1536 gives "1.5 KiB". Anything
        // below the unit, such as 999, prints as "999 B".
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator may print as a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

	/**
	 * Keeps the input order. New formatters are made for each file. files must not be null, or the
	 * for-each throws.
	 */
	public static ArrayList<BackupRecord> toListItems(ArrayList<DriveFileInfo> files, String dateFormat, String timeFormat) {
		ArrayList<BackupRecord> items = new ArrayList<>();

		for (DriveFileInfo file: files ) {
			SimpleDateFormat dateFor = new SimpleDateFormat(dateFormat);
			SimpleDateFormat timeFor = new SimpleDateFormat(timeFormat);

			items.add(new BackupRecord(
					dateFor.format(file.getModifiedDate()),
					timeFor.format(file.getModifiedDate()),
					formatFileSize(file.getSize(), true),
					file.getDescription(),
					file
			));
		}

		return items;
	}
}
