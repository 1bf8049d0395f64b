/*
 * Pairs each incident status with an integer code, and getStatus decodes a stored code back to its
 * constant.
 */
package enums;

public enum Status {
	New(1),
	InProgress(2),
	Solved(3),
	Canceled(4),
	Closed(5);
	
	private int value;
	private Status(int value) { this.value = value; }
	public int getValue() {return this.value;}
	
	public static Status getStatus(int status){
		switch(status){
			case 1: return New;
			case 2: return InProgress;
			case 3: return Solved;
			case 4: return Canceled;
			case 5: return Closed;
		}
		// Any code outside 1 to 5 gives null.
		return null;
	}
	
}
