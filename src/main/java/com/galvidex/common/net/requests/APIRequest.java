package com.galvidex.common.net.requests;

/**
 * Dynamic URL construction for API requests
 * 
 */
public abstract class APIRequest extends SecureJSONRequest {

	/**
	 * Resource part of the request
	 */
	protected String resource;
	
	/**
	 * The super constructor
	 * 
	 * @param what Essential for communication
	 * @param resource Resource part of the request
	 */
	protected APIRequest(int what, String resource) {
		super(what);
		this.resource = resource;
	}

	/**
	 * Get the resource part of the request
	 * 
	 * @return String
	 */
	protected String getResource() {
		return resource;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getUrl() {
		String url = getProtocol() + "://" + manager.getHost() + "/" + manager.getVersion() + getResource();
		return url;
	}

	/**
	 * This stays null unless BatchRequest.addRequests has added this request to a batch.
	 */
	private BatchRequest batch;

	public void setBatch(BatchRequest batch) {
		this.batch = batch;
	}

	public BatchRequest getBatch() {
		return batch;
	}

	/**
	 * Determines the protocol part of the url <br/>
	 * http: for non-sensitive information <br/>
	 * https: for sensitive information exchange <br/> 
	 * 
	 * @return Protocol
	 */
	protected abstract String getProtocol();

}
