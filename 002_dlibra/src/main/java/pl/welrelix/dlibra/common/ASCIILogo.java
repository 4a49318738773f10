package pl.welrelix.dlibra.common;

/**
 * Text banner written to the log when a program starts.
 */
public class ASCIILogo
{
	private static final int WIDTH = 40;

	/**
	 * @return a box holding the words "Digital Library" and the given version
	 */
	public static String getLogo(String version)
	{
		String border = "+" + repeat('-', WIDTH) + "+\n";
		return "\n" + border
				+ line("")
				+ line("Digital Library")
				+ line("version " + version)
				+ line("")
				+ border;
	}

	private static String line(String text)
	{
		int left = Math.max(0, (WIDTH - text.length()) / 2);
		int right = Math.max(0, WIDTH - text.length() - left);
		return "|" + repeat(' ', left) + text + repeat(' ', right) + "|\n";
	}

	private static String repeat(char c, int count)
	{
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++)
			sb.append(c);
		return sb.toString();
	}
}
