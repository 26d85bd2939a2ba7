package it.norvitra.framework.util.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Application for deleting all files contained in a given directory whose last
 * modified date is prior than a given days ago.
 * Call: <folder> <numberOfDays>
 */
public class DeleteFilesOlderThan {

	/**
	 * Only too few arguments exits with -1. A non-integer day count or a missing folder is printed
	 * with its stack trace, and the process still ends normally.
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println("usage: DeleteFilesOlderThan <folder> <numberOfDays>");
			System.exit(-1);
		}

		String folder = args[0];

		try {
			String daysStr = args[1];
			int days = Integer.parseInt(daysStr);

			DeleteFilesOlderThan dfot = new DeleteFilesOlderThan();

			dfot.deleteFiles(folder, days, System.out);

		} catch (NumberFormatException e) {
			System.out.println("second arguments must be an integer");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println("First argument must be an existing folder");
			e.printStackTrace();
		}
	}

	/**
	 * Deletes file contained in the given folder are prior than days days ago.
	 * 
	 * @param folder the folder which the files must be deleted.
	 * @param days number of days before current time.
	 * @param ps print stream to which some information about the actions done
	 * 			 are notified.
	 * @throws FileNotFoundException
	 */
	public void deleteFiles(String folder, int days, PrintStream ps)
			throws FileNotFoundException {
		File folderFile = new File(folder);
		if (!folderFile.exists() || !folderFile.isDirectory())
			throw new FileNotFoundException("The folder " + folder
					+ " doesn't exist or is not a folder");

		// create a date object days ago than current time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// A negative count moves the boundary into the future, so every entry counts as older.
		// With 0, anything modified before now is deleted.
		calendar.add(Calendar.DATE, -days);
		Date boundaryDate = calendar.getTime();

		// get list of subfiles
		File[] listFiles = folderFile.listFiles();

		List<File> filesToBeDeleted = new ArrayList<File>();

		// collect files that are prior than the boundaryDate
		for (int i = 0; i < listFiles.length; i++) {
			File file = listFiles[i];
			// The comparison is strict, so an entry modified exactly at the boundary is kept.
			if (file.lastModified() < boundaryDate.getTime())
				filesToBeDeleted.add(file);
		}

		// delete those files
		for (File file : filesToBeDeleted) {
			// A null stream runs the deletion silently.
			if (ps != null)
				ps.print(file.getName() + "...");
			boolean deleted = file.delete();
			if (ps != null)
				ps.println("deleted = " + deleted);
		}
	}
}
