package it.norvitra.framework.web.util;

public class NamespaceGenerator
{
	private String baseNamespace = "n";
	/**
	 * Namespaces are baseNamespace followed by the counter: "n0" at construction, then "n1", "n2"
	 * and so on with each createNamespace call.
	 */
	private long namespaceCounter = 0;
	
	private String namespace;
	
	/**
	 * effettua l'inizializzazione del namespace
	 * 
	 */
	public NamespaceGenerator()
	{
		super();

		namespace = baseNamespace + namespaceCounter;
	}
	
	/**
	 * effettua l'inizializzazione del namespace
	 * 
	 * @param baseNamespace
	 */
	public NamespaceGenerator(String baseNamespace)
	{
		super();
		
		this.baseNamespace = baseNamespace;
		
		namespace = baseNamespace + namespaceCounter;
	}
	
	/**
	 * crea un nuovo namespace
	 * 
	 */
	public synchronized void createNamespace()
	{
		namespaceCounter++;
		
		namespace = baseNamespace + namespaceCounter;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace()
	{
		return namespace;
	}

	/**
	 * @param namespace the namespace to set
	 */
	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	/**
	 * @return the baseNamespace
	 */
	public String getBaseNamespace()
	{
		return baseNamespace;
	}

	/**
	 * @param baseNamespace the baseNamespace to set
	 */
	public void setBaseNamespace(String baseNamespace)
	{
		// namespace is not rebuilt here; the new base shows up only after the next
		// createNamespace.
		this.baseNamespace = baseNamespace;
	}
}
