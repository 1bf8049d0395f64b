/*
 * Maps the three priorities to the ints 1 to 3 and back, and getPriority returns null for any
 * other int.
 */
package enums;

public enum Priority {
	Low(1),
	Medium(2),
	High(3);
	
	private int value;
	private Priority(int value) { this.value = value; }
	public int getValue() {return this.value;}
	
	public static Priority getPriority(int priority){
		switch(priority){
			case 1: return Low;
			case 2: return Medium;
			case 3: return High;
		}
		return null;
	}
	
}
