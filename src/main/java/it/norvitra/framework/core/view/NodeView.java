package it.norvitra.framework.core.view;

import java.io.Serializable;

/**
 * A cluster node: its name, the name of its servlet container and its path.
 */
public class NodeView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nodeName;

	private String tomcatName;

	private String path;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getTomcatName() {
		return tomcatName;
	}

	public void setTomcatName(String tomcatName) {
		this.tomcatName = tomcatName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
