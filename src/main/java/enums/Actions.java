/*
 * Pairs each action taken on an incident with a fixed integer code, the form in which history rows
 * store it.
 */
package enums;

public enum Actions {
	Create(1),
	SendToNextLevel(2),
	Solve(3),
	Cancel(4),
	ReOpen(5),
	askPreviousToLevel(6),
	Close(7);
	
	private int value;
	private Actions(int value) { this.value = value; }
	public int getValue() {return this.value;}
	public static Actions getAction(int action){
		switch(action){
			case 1: return Create;
			case 2: return SendToNextLevel;
			case 3: return Solve;
			case 4: return Cancel;
			case 5: return ReOpen;
			case 6: return askPreviousToLevel;
			case 7: return Close;
		}
		// Codes outside 1 to 7 fall through the switch and yield null.
		return null;
	}
}
