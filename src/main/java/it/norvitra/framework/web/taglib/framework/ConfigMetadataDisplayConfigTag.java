/*
 * Renders a read-only text summary of the values stored for one configuration metadata entry.
 * doStartTag resolves the metadata from the Struts value stack and prints nothing if it resolves
 * to null. Clustered metadata becomes an HTML definition list with one term per cluster key;
 * otherwise the values from getConfigs become a single line. buildConfigValues joins values,
 * truncates them after max, and falls back to a localized notice. configStringVal formats one
 * value.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class ConfigMetadataDisplayConfigTag extends TagSupport {
	private static final long serialVersionUID = -8285007426053464323L;

	private String value;
	private int max = 3;//numero massimo di valori di una configurazione da visualizzare in tabella

	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		ConfigMetadata configMetadata = null;
		// Unlike the input tag, only a blank expression fails here; an expression resolving to
		// null just produces empty output.
		if (StringUtils.isNotEmpty(value)) {
			configMetadata = (ConfigMetadata) stack.findValue(value);
		} else {
			throw new JspException("Value not found in stack with name " + value);
		}
		StringBuilder sb = new StringBuilder();
		if (configMetadata != null) {
			// The handler comes from the stack's getSysConfigHandler() call; mandatory only
			// decides whether an empty value list prints the no-values notice.
			boolean mandatory = configMetadata.isConfigMandatory((SysConfigHandler)stack.findValue("getSysConfigHandler()"));
			if (configMetadata.isClusterYN()) {
				sb.append("<dl>");
				Map<String, List<Config>> clusterConfigMap = configMetadata.getClusterConfigMap();
				for (Map.Entry<String, List<Config>> cluster : clusterConfigMap.entrySet()) {
					sb.append("<dt>").append(StringEscapeUtils.escapeHtml(cluster.getKey())).append("</dt>");
					sb.append("<dd>").append(buildConfigValues(cluster.getValue(), max, mandatory)).append("</dd>");
				}
				sb.append("</dl>");
			} else {
				List<Config> configList = new ArrayList<Config>();
				configList.addAll(configMetadata.getConfigs());
				sb.append(buildConfigValues(configList, max, mandatory));
			}
		}

		try {
			JspWriter out = pageContext.getOut();
			out.print(sb.toString());
		} catch (IOException e) {
			throw new JspException("Unexpected IO exception", e);
		}

		return SKIP_BODY;
	}
	
	private String buildConfigValues(List<Config> configs, int maxConfigs, boolean mandatory) {
		// A zero or negative max is treated as 1, so at least one value is always shown before
		// truncation.
		if (maxConfigs <= 0) {
			maxConfigs = 1;
		}
		StringBuilder sb = new StringBuilder();
		if (configs.size() == 1) {
			Config c = configs.get(0);
			sb.append(configStringVal(c));
		} else if (configs.size() > 1) {
			// Trace with max 3 and five configs: c1, then " | c2", " | c3"; at the fourth config
			// count reaches 4 > 3, so " | ..." is appended and the loop stops, giving "c1 | c2 |
			// c3 | ...". With exactly three configs no ellipsis appears.
			int count = 0;
			for (Config c : configs) {
				if (count++ > 0) {
					sb.append(" | ");
					if (count > maxConfigs) {
						sb.append("...");
						break;
					}
				}
				sb.append(configStringVal(c));
			}
		} else if (mandatory) {
			ValueStack stack = TagUtils.getStack(pageContext);
			sb.append(stack.findString("getText('configMetadata.noValues')"));
		}
		return sb.toString();
	}
	
	/**
	 * Produces "mapKey - position - value", dropping the key when blank and the position when
	 * null; for example key "a", position 2, value "x" gives "a - 2 - x".
	 */
	private String configStringVal(Config c) {
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(c.getMapKey())) {
			sb.append(StringEscapeUtils.escapeHtml(c.getMapKey())).append(" - ");
		}
		if (c.getPosition() != null) {
			sb.append(c.getPosition()).append(" - ");
		}
		sb.append(StringEscapeUtils.escapeHtml(c.getValue()));
		return sb.toString();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
	
}
