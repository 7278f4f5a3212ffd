package org.torrirex.notification.model;

import org.torrirex.digester.model.ParametrizableModel;

/**
 * A dispatcher element of the notification configuration: id, type and parameters.
 */
public class NotificationDispatcherModel extends ParametrizableModel {

	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
