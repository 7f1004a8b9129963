package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Classifies files by MIME type first and falls back to the file extension.
 */
public class FileTypeHelper {
	
	/**
	 * Maps lowercase extensions to types. When the same key appears twice, the later enum constant
	 * wins. Mixed-case entries such as "CDG" can never match a lowercased lookup.
	 */
	private static final Map<String, FileType> TYPES_BY_EXTENSION = new HashMap<String, FileType>();
	
	static {
		for (FileType type : FileType.values()) {
			String[] extensions = type.getExtensions();
			for (String extension : extensions) {
				TYPES_BY_EXTENSION.put(extension, type);
			}
		}
	}
	
	/**
	 * Given a MIME type, returns that file's type
	 * 
	 * @param mimeType the MIME type of a file (e.g. "image/*" or "application/pdf")
	 * @return the {@link FileType} that fits the given MIME type; if the MIME type cannot be determined to be a specific file type, returns <code>null</code>
	 */
	public static FileType getTypeFromMimeType(String mimeType) {
		if (!Util.isEmpty(mimeType)) {
			// Order matters because these are substring checks. For example, a "text/" type that
			// contains "word" resolves to DOC, and anything containing "pdf" that was not matched
			// above becomes PDF.
			if ( mimeType.contains("image/") ) {
				return FileType.IMG;
			} else if ( mimeType.contains("audio/") ) {
				return FileType.AUD;
			} else if ( mimeType.contains("video/") ) {
				return FileType.MOV;
			} else if ( mimeType.contains("word") || mimeType.contains("pages") || mimeType.contains(".document") ) {
				return FileType.DOC;
			} else if ( mimeType.contains("text/") ) {
				return FileType.TEXT;
			} else if ( mimeType.contains("pdf") ) {
				return FileType.PDF;
			} else if ( mimeType.contains("excel") || mimeType.contains("spreadsheet") ) {
				return FileType.XLS;
			} else if ( mimeType.contains("powerpoint") || mimeType.contains("presentation") ) {
				return FileType.PPT;
			} else if ( mimeType.contains("zip") || mimeType.contains("archive") || mimeType.contains("compressed") ) {
				return FileType.ZIP;
            } else if ( mimeType.contains("vnd.android.cursor.dir") || mimeType.contains("application/vnd.pachyderm.folder")) {
                return FileType.FOLDER;
            }
		}
		return null;
	}
	
	/**
	 * Given the current application {@link Context <context>} and a {@link Uri <uri>} this returns the type of file {@link FileType <type>} that <uri> represents.
	 * 
	 * @param context Valid instance of the currently executing application {@link Context <context>} If this value is null Nonexistent Nullpointer Exception shall not be prevented.
	 * @param uri Valid {@link Uri <uri>} representing the file you wish to determine the type of. If this value is <code>null</code> Nonexistent Nullpointer Exception shall not be prevented.
	 * 
	 * @return the {@link FileType <type>} that the given {@link Uri <uri>} represents or <code>null</code> if the type cannot be determined or if the {@link Uri <uri>} represents an unsupported file type.
	 */
	public static FileType getType(Context context, Uri uri) {
		String fileName = null;
		// The provider's MIME type is preferred. The display name is only used when no type
		// matches.
		String mimeType = context.getContentResolver().getType(uri);
		Cursor contentCursor = null;
		try {
			contentCursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);
			// If the cursor has no rows, fileName stays null and classification relies on the MIME
			// type alone.
			if (Util.hasData(contentCursor)) {
				contentCursor.moveToFirst();
				int displayNameColumn = contentCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
				fileName = contentCursor.getString(displayNameColumn);
			}
		} finally {
			if (contentCursor != null) {
				contentCursor.close();
			}
		}
		return getFileType(fileName, mimeType);
	}
	
	/**
	 * @param file represents the file you wish to determine the type of
	 * @return the {@link FileType <type>} that the given {@link File <file>} represents or <code>null</code> if the type cannot be determined or if the {@link File <file>} represents an unsupported file type.
	 */
	public static FileType getType(File file) {
		if(file == null) {
			return null;
		}
		return getType(file.getName());
	}
	
	/**
	 * @param fileName represents the file name including an extension by which you wish to determine the type of
	 * @return the {@link FileType <type>} that the given fileName represents.
	 */
	public static FileType getType(String fileName) {
		return getFileType(fileName, AndroidUtil.getMimeType(fileName));
	}
	
    /**
     * A known MIME type always wins over the extension, even when the two disagree.
     */
    private static FileType getFileType(String filename, String mimeType) {
		FileType type = getTypeFromMimeType(mimeType);
		if (type == null) {
			String extension = extractFileExtension(filename);
			if (extension == null) {
				return null;
			}
			// Locale.US keeps lowercasing independent of the device locale.
			type = TYPES_BY_EXTENSION.get(extension.toLowerCase(Locale.US));
		}
		return type;
	}
	
	/**
	 * Returns the text after the last dot. Returns null for empty input, a name with no dot, a
	 * leading dot only (".bashrc"), or a trailing dot ("a.").
	 */
	public static String extractFileExtension(String filename) {
		if (Util.isEmpty(filename)) {
			return null;
		}
		String fileNameClean = filename.trim();
		int dotIdx = fileNameClean.lastIndexOf('.');
		if ((dotIdx <= 0) || (dotIdx == fileNameClean.length() - 1)) {
			return null;
		}
		return fileNameClean.substring(dotIdx + 1);
	}
	
	public enum FileType {
        DOC("doc", "docx", "docm", "dot", "dotx"),
        TEXT("txt", "rtf", "pages", "indd", "indt", "idml", "odt", "pmd", "qxd", "qxp", "sdw", "wpd", "wps"),
        PDF("pdf"),
        XLS("xls", "xlsx", "xlsb", "xlsm", "xltm", "xlam", "xlt"),
        PPT("ppt", "pptm", "pptx", "potx", "pot", "pps", "ppsx", "pps", "pptm", "potm", "ppsm", "ppam", "ppa"),
        IMG("ai", "arw", "bmp", "cdr", "cr2", "crw", "dcm", "dcr", "dng", "dpx", "eps", "fh11", "gif", "jpeg", "jpg", "mef", "mrw", "nef", "orf", "pct", "pef", "png", "ps", "psb", "psd", "pxn", "raf", "raw", "sr2", "tga", "thm", "tif", "tiff", "vsd", "x937"),
        AUD("aif", "aiff", "amr", "asf", "asx", "cda", "CDG", "dm", "ds2", "dss", "dvf", "flac", "gp4", "kfn", "m3u", "m4a", "m4b", "m4p", "mid", "mp2", "mp3", "mpa", "msv", "mus", "ogg", "ptf", "ptx", "ra", "ram", "rns", "sib", "trm", "ult", "w4a", "wav", "wma", "wpl"),
        MOV("3g2", "3gp", "aaf", "aep", "arf", "avb", "avi", "bup", "camrec", "cp", "divx", "dv", "f4v", "fcp", "flv", "ifo", "m1v", "m2t", "m2ts", "m2v", "m4v", "mov", "mp4", "mpeg", "mpg", "mswmm", "mts", "mxf", "omf", "qt", "r3d", "rm", "rmvb", "srt", "veg", "war", "wlmp", "wmv"),
        ZIP("7z", "ace", "cbr", "gz", "lzh", "rar", "sit", "sitx", "tar", "tgz", "z01", "z02", "zip", "zipx"),
        /**
         * These values contain dots and slashes, so extractFileExtension can never produce them as
         * keys.
         */
        FOLDER("vnd.android.cursor.dir", "application/vnd.pachyderm.folder")
        ;

		final String[] extensions;
		
		FileType(String... extensions) {
			this.extensions = extensions;
		}
		
		public final String[] getExtensions() {
			return this.extensions;
		}
	}
}
