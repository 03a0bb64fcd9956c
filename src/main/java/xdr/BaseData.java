/*
 * Builds each subclass's header on construction: message_type is 0 if the runtime class name
 * contains REQUEST, else 1, and message comes from a matching Cmd constant.
 */
package xdr;

import java.lang.reflect.Field;

/*封包基础类：根据类名设置消息头的消息类型（REQUEST 为 0，其余为 1），
 * 并在 Cmd 中查找名字与类名匹配的常量作为消息号。
 */

public class BaseData{
	public Data.ndmp_header head;
	public BaseData(){
		
		head =  new Data.ndmp_header();

		String mCmdName = this.getClass().getName();
		if(mCmdName.indexOf("REQUEST") == -1)
		{
			head.message_type = 1;
		}else{
			head.message_type = 0;
		}

        Field[] fs = Cmd.class.getFields();
        try{
            for(int i = 0;i < fs.length;i++){
                // The first field whose name occurs in the class name wins; with no match, message
                // stays 0.
                if(mCmdName.indexOf(fs[i].getName()) != -1){
                    head.message = fs[i].getInt(null);
                    break;
                }
            }
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }
	}	
}
