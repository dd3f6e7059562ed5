/*
 * Phone number helpers: one compares two numbers after removing a leading +86 or 0, and another
 * formats 11- or 12-digit numbers with dashes.
 */
package ahu.husee.games.util;

public class PhoneUtil {
	
	public static Boolean equal(String number1,String number2){
		if(number1==null){
			return false;
		}else if(number2 ==null){
			return false;
		}
		if(getPhone(number1).equals(getPhone(number2))){
			return true;
		}else{
			return false;
		}
	}
	//去掉开头的+86或0后的号码
	public static String  getPhone(String number){
		String phone="";
		if(number==null||number.equals("")){
			return phone;
		}
		// Only one prefix is removed: "+8613800000000" gives "13800000000", and "0086..." loses
		// only its first 0.
		if(number.startsWith("+86")){
			phone=number.substring(3, number.length());
		}else{
			if(number.startsWith("0")){
				phone=number.substring(1, number.length());
			}else{
				phone=number;
			}
		}
		System.out.println(phone);
		return phone;
	}
    
    public static String  getShowNumber(String number){
    	
    	number=number.replace(" ", "");
    	
    	// Numbers that start with 0 get one dash after four digits, so "01012345678" becomes
    	// "0101-2345678". Others get dashes at 3 and 8, so "13812345678" becomes "138-1234-5678".
    	// Other lengths are returned with only the spaces removed.
    	if(number.length()==11||number.length()==12){
    	if(number.charAt(0)=='0'){
    		StringBuffer phone=new StringBuffer(number);
    		phone.insert(4, "-");
    		number=phone.toString();
    	}else{
    		StringBuffer phone=new StringBuffer(number);
    		phone.insert(3, "-");
    		phone.insert(8, "-");
    		number=phone.toString();
    	}
    	}
    	return number;
    }

}
