/*
 * One fast-scroll section: its label, its section number and the list position where it starts.
 */
package com.belberio.sdk.utils.ui.list.adapter;

public class CustomIndexerInfos
{
	//Attributes
	public String	index;
	public int		section;
	public int		position;



	//Constructor
	public CustomIndexerInfos(String index, int section, int position)
	{
		this.index = index;
		this.section = section;
		this.position = position;
	}
}
