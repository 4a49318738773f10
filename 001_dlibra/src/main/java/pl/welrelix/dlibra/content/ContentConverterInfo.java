/*
 * Holds the settings of one content conversion: input and output MIME types, a use attribute, a
 * URL suffix template, and an optional group name, parameter string and prefix. The constructor
 * falls back to field defaults for three of its arguments. Callers build a URL suffix by passing
 * an id, a file name and a page to getUrlSuffix, which fills the template's placeholders.
 */
package pl.welrelix.dlibra.content;

public class ContentConverterInfo
{
	private static final String SUFFIX_TEMPLATE_PAGE_INDICATOR = "${page}";
	private static final String SUFFIX_TEMPLATE_FILE_INDICATOR = "${filename}";
	private static final String SUFFIX_TEMPLATE_ID_INDICATOR = "${id}";

	private String useAttribute = "default";

	private String outputMimeType = "application/octet-stream";

	/** urlSuffixTemplate can contain "page" parameter */
	private String urlSuffixTemplate = "/${id}/${filename}";

	private final String inputMimeType;

	private String groupName = null;

	private String conversionParameters = null;

	private String conversionPrefix = null;

	public ContentConverterInfo(String useAttribute, String inputMimeType, String outputMimeType, String urlSuffixTemplate,
			String conversionPrefix)
	{
		this.inputMimeType = inputMimeType;
		// A null use attribute, output type or template keeps the initialiser default; for
		// example, a null output type leaves "application/octet-stream". The input type and prefix
		// are stored as given, even when null.
		this.useAttribute = useAttribute != null ? useAttribute : this.useAttribute;
		this.outputMimeType = outputMimeType != null ? outputMimeType : this.outputMimeType;
		this.urlSuffixTemplate = urlSuffixTemplate != null ? urlSuffixTemplate : this.urlSuffixTemplate;
		this.conversionPrefix = conversionPrefix;
	}

	public boolean isUrlSuffixPageAware()
	{
		// The default template "/${id}/${filename}" has no page placeholder, so it returns false
		// unless a template with "${page}" was passed in.
		return getUrlSuffixTemplate().contains(SUFFIX_TEMPLATE_PAGE_INDICATOR);
	}

	public String getUrlSuffix(String id, String filename, String page)
	{
		// Replacement is literal and runs in the order page, id, then filename, so a page value
		// containing "${id}" is itself substituted later. For example, the default template with
		// id "12" and filename "a.pdf" gives "/12/a.pdf". Passing null for any argument makes
		// String.replace throw NullPointerException.
		return getUrlSuffixTemplate().replace(SUFFIX_TEMPLATE_PAGE_INDICATOR, page).replace(SUFFIX_TEMPLATE_ID_INDICATOR, id)
				.replace(SUFFIX_TEMPLATE_FILE_INDICATOR, filename);
	}

	public String getUseAttribute()
	{
		return useAttribute;
	}

	public String getMimeType()
	{
		return outputMimeType;
	}

	public String getUrlSuffixTemplate()
	{
		return urlSuffixTemplate;
	}

	public String getInputMimeType()
	{
		return inputMimeType;
	}

	public void setConversionParameters(String conversionParameters)
	{
		this.conversionParameters = conversionParameters;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getConversionParameters()
	{
		return conversionParameters;
	}

	public String getConversionPrefix()
	{
		return conversionPrefix;
	}
}
