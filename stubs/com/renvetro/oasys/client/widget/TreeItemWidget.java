// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): TreeItemWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TreeItem;

/**
 * A tree item whose content is a container holding an icon, a check box for CHECKBOX_TYPE items,
 * and a label with the item's text. The icon follows the item's state (open or closed), and an
 * item opens when it gets a child.
 */
public class TreeItemWidget extends TreeItem
{
	public static final int LEAF_TYPE = 0;
	public static final int FOLDER_TYPE = 1;
	/** A leaf that can be checked, for trees picking several items. */
	public static final int CHECKBOX_TYPE = 2;

	private static final String[] TYPE_STYLES = { "leaf", "folder", "checkbox" };

	private final HorizontalPanel container = new HorizontalPanel();
	private final Image icon = new Image();
	private final Label label = new Label();
	private CheckBox checkBox = null;
	private ImageResource openImage;
	private ImageResource closeImage;

	public TreeItemWidget(String text, int type)
	{
		this(text, null, null, type);
	}

	public TreeItemWidget(String text, ImageResource image)
	{
		this(text, image, image, LEAF_TYPE);
	}

	public TreeItemWidget(String text, ImageResource image, int type)
	{
		this(text, image, image, type);
	}

	public TreeItemWidget(String text, ImageResource openImage, ImageResource closeImage)
	{
		this(text, openImage, closeImage, FOLDER_TYPE);
	}

	private TreeItemWidget(String text, ImageResource openImage, ImageResource closeImage, int type)
	{
		super();
		this.openImage = openImage;
		this.closeImage = closeImage;
		container.setStyleName(StyleConstants.OASYS_TREE_ITEM);
		if (type >= 0 && type < TYPE_STYLES.length)
		{
			container.addStyleDependentName(TYPE_STYLES[type]);
		}
		container.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		container.add(icon);
		if (type == CHECKBOX_TYPE)
		{
			checkBox = new CheckBox();
			container.add(checkBox);
		}
		label.setText(text);
		label.setWordWrap(false);
		container.add(label);
		updateIcon();
		setWidget(container);
	}

	public void setOpenImageResource(ImageResource image)
	{
		openImage = image;
		updateIcon();
	}

	public void setCloseImageResource(ImageResource image)
	{
		closeImage = image;
		updateIcon();
	}

	/**
	 * @return the item's content; callers may replace what it holds
	 */
	public Panel getContainer()
	{
		return container;
	}

	public Label getLabel()
	{
		return label;
	}

	@Override
	public void setText(String text)
	{
		label.setText(text);
	}

	@Override
	public String getText()
	{
		return label.getText();
	}

	@Override
	public void setState(boolean open, boolean fireEvents)
	{
		super.setState(open, fireEvents);
		updateIcon();
	}

	@Override
	public void insertItem(int beforeIndex, TreeItem item)
	{
		super.insertItem(beforeIndex, item);
		setState(true, false);
	}

	/**
	 * @return whether this is a CHECKBOX_TYPE item
	 */
	boolean isCheckable()
	{
		return checkBox != null;
	}

	/**
	 * @return whether this item is a checked CHECKBOX_TYPE item
	 */
	boolean isChecked()
	{
		return checkBox != null && checkBox.getValue();
	}

	void setChecked(boolean checked)
	{
		if (checkBox != null)
		{
			checkBox.setValue(checked);
		}
	}

	private void updateIcon()
	{
		ImageResource image = getState() ? openImage : closeImage;
		icon.setVisible(image != null);
		if (image != null)
		{
			icon.setResource(image);
		}
	}
}
