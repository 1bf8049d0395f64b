/*
 * Pairs the three support levels with codes 1 to 3, used for an incident's level and for a history
 * row's start and end stage.
 */
package enums;

public enum SupportLevel {
	Level1(1),
	Level2(2),
	Level3(3);
	
	private int value;
	private SupportLevel(int value) { this.value = value; }
	public int getValue() {return this.value;}
	
	public static SupportLevel getSupportLevel(int supportLevel){
		switch(supportLevel){
			case 1: return Level1;
			case 2: return Level2;
			case 3: return Level3;
		}
		return null;
	}
	
}
