/*
 * A result model carrying three strings: score, result and IsAddNewFlow.
 */
package ahu.husee.games.model;

public class IntegralInfo extends DownloadInfo{

	private static final long	serialVersionUID	= 1L;
	public String score, result, IsAddNewFlow;
}
