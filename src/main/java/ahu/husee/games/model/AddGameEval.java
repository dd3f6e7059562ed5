/*
 * Holds one game evaluation to submit: game and user ids, an integer level and free text, each
 * behind a getter and setter, plus a toString that prints all four.
 */
package ahu.husee.games.model;

public class AddGameEval {
	private String f_GameId, f_UserId;
	private int f_EvalLevel;
	private String f_EvalInfo;
	public String getF_GameId() {
		return f_GameId;
	}
	public void setF_GameId(String f_GameId) {
		this.f_GameId = f_GameId;
	}
	public int getF_EvalLevel() {
		return f_EvalLevel;
	}
	public void setF_EvalLevel(int f_EvalLevel) {
		this.f_EvalLevel = f_EvalLevel;
	}
	public String getF_EvalInfo() {
		return f_EvalInfo;
	}
	public void setF_EvalInfo(String f_EvalInfo) {
		this.f_EvalInfo = f_EvalInfo;
	}
	public String getF_UserId() {
		return f_UserId;
	}
	public void setF_UserId(String f_UserId) {
		this.f_UserId = f_UserId;
	}
	@Override
	public String toString() {
		return "AddGameEval [f_GameId=" + f_GameId + ", f_EvalLevel="
				+ f_EvalLevel + ", f_EvalInfo=" + f_EvalInfo + ", f_UserId="
				+ f_UserId + "]";
	}
	
}
