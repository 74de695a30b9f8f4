import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil
{
	/**
	 * Returns the pieces of text between occurrences of separator; with no occurrence the result
	 * is one element holding the whole text. Text ending in the separator gives a trailing empty
	 * string.
	 */
	public static String[] split(String text, String separator)
	{
		Vector arr = new Vector();
		int offset = 0, next = 0;

		while (next > -1)
		{
			// indexOf returns either -1 or an index at or after offset, so the loop ends on the
			// first miss.
			if ((next = text.indexOf(separator, offset)) >= offset)
			{
				arr.addElement(text.substring(offset, next));
				// skip over separator: index + seplen
				offset = next + separator.length();
			}
		}
		// The remainder after the last separator is always added, even when empty.
		arr.addElement(text.substring(offset, text.length()));

		String[] result = new String[arr.size()];

		for (int i = 0; i < result.length; i++)
			result[i] = (String)arr.elementAt(i);

		return result;
	}

	/**
	 * Wraps the string into array of strings, so the returned strings are
	 * wrapped and can fit in a line of 222 pixels in width.
	 *
	 * @param font Font used to measure the characters
	 * @param message String to wrap
	 * @param	maxLen Not used; lines are always wrapped at 222 pixels
	 * @return Array containing the segments of the wrapped string
	 */
	public static String[] wrapText(Font font, String message, int maxLen)
	{
		if (font == null || message == null || message.equals(""))
		{
			return new String[0];
		}

		try
		{
			// Ends as offsets.size() - 1, because offsets starts with 0 and every later break adds
			// one entry.
			int lineCount = 1;

			// Create offsets array.
			Vector offsets = new Vector();
			offsets.addElement(new Integer(0));

			// Iterate through each character and arrange them in lines.
			for (int len = 0, spaceLen = 0, lastSpace = 0, idx = 0, letterLen, cc = message.length(); idx < cc; idx++)
			{
				letterLen = GameCanvas.charWidth(message.charAt(idx), font);

				if (message.charAt(idx) == '\n')
				{
					// Force a new line.
					offsets.addElement(new Integer(idx - 1));
					len = 0;
					spaceLen = 0;
					++lineCount;
					lastSpace = idx + 1;
				}
				else if (message.charAt(idx) == '\\' && idx + 1 < cc && message.charAt(idx + 1) == 'n')
				{
					// Force a new line.
					offsets.addElement(new Integer(idx - 1));
					len = 0;
					spaceLen = 0;
					++lineCount;
					// Skips the 'n' of a two-character "\n" escape as well.
					lastSpace = ++idx + 1;
				}
				else if (len + letterLen > 222)
				{
					// Reached maximum length. Go back to last space if any, or
					// force a new line.
					if (spaceLen > 0)
					{
						// Go back to the last space.
						offsets.addElement(new Integer(lastSpace));
						// Carries over the width after the last break point plus the current
						// character, e.g. len 220, spaceLen 150 and letterLen 6 leave 76.
						len = len + letterLen - spaceLen;
						spaceLen = 0;
					}
					else
					{
						// Allow word chopping. The current character starts the next line.
						offsets.addElement(new Integer(idx - 1));
						len = letterLen;
						spaceLen = 0;
						lastSpace = idx + 1;
					}
					++lineCount;
				}
				else
				{
					// Increment line length.
					if (((message.charAt(idx) & 0xFF00) > 0 || message.charAt(idx) == ' ' ||
						message.charAt(idx) == '-' || message.charAt(idx) == '\t') && idx != 0)
					{
						// Allow word separation. Note: character codes above 0xFF
						// may be broken anywhere.
						lastSpace = idx;
						// Width up to and including the break character, which stays at the end of
						// the current line.
						spaceLen = len + letterLen;
					}
					len += letterLen;
				}
			}

			// Insert last offset.
			offsets.addElement(new Integer(message.length() - 1));

			// Create line array.
			String[] tmpLines = new String[lineCount];
			for (int i = 0, start, end; i < tmpLines.length; i++)
			{
				// end is inclusive; the last line always runs to the final character.
				end = (i < tmpLines.length - 1) ? ((Integer)offsets.elementAt(i + 1)).intValue() : message.length() - 1;
				// Each break index belongs to the line before it, so a line starts one past it.
				start = (i > 0) ? ((Integer)offsets.elementAt(i)).intValue() + 1 : 0;

				// Trim.
				if (message.charAt(start) == '\n')
				{
					++start;
				}
				else if (message.charAt(start) == '\\' && start + 1 < message.length() && (message.charAt(start + 1) == 'n'))
				{
					start += 2;
				}

				// Happens for empty lines, e.g. in "abc\n\nd" the second newline gives start 4
				// past end 3, so that line is "".
				if (start > end)
				{
					tmpLines[i] = "";
				}
				else
				{
					tmpLines[i] = message.substring(start, end + 1);
				}
			}
			return tmpLines;
		}
		catch (Exception ex)
		{
			// Any exception produces a single line holding the exception message, which may be
			// null.
			return new String[]{ ex.getMessage() };
		}
	}
}
