/*
 * Selects files whose directory has a registered extension filter and whose stat or modification
 * time is newer than baseTime. The constructor turns the semicolon-separated Files list into a map
 * from directory path to extension set. getPathFilter looks a directory up and, when recursive,
 * falls back to the nearest listed ancestor. accept combines that lookup with the time check.
 */
package wellano;

import java.io.File;
import java.io.FileFilter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

class MyFileFilter implements  FileFilter{
	HashMap path2filters=new HashMap();
	long baseTime;
	boolean recursive;
	SessionHandle session;
	ByteBuffer data=ByteBuffer.allocate(64);
	
	public MyFileFilter(SessionHandle session,String FileSystem,String Files,long baseTime,boolean recursive){
		this.baseTime=baseTime;
		this.recursive=recursive;
		this.session=session;
		data.order(ByteOrder.LITTLE_ENDIAN);
		StringTokenizer tokens=new StringTokenizer(Files,";");
		String path=null;
		String filter=null;
		int sep=0;
		while(tokens.hasMoreTokens()){
			String to=tokens.nextToken();
			if(to.indexOf("*")==-1){
				path=to;
				filter="*";
			}else{
				sep=0;
				sep=to.lastIndexOf(File.separator);
				if(sep<=0){continue;}
			
				if(to.charAt(0)=='.'){
					path=to.substring(1,sep+1);
				}else{
					path=to.substring(0,sep+1);
				}
				
				filter=to.substring(sep+1,to.length());
				if((sep=filter.lastIndexOf("."))!=-1){
					filter=filter.substring(sep+1,filter.length());
				}
			}
			
			if(FileSystem!=null && FileSystem.length()>0){
				path=FileSystem+path;
			}
			
			HashSet filters=(HashSet)path2filters.get(path);
			if(filters==null){
				filters=new HashSet();
				path2filters.put(path, filters);
			}
			filters.add(filter);
		}
	}
	
	public HashSet getPathFilter(String path){
		HashSet rc=(HashSet)path2filters.get(path);
		if(rc==null && recursive){
			// walk up the parent directories until one has filters
			StringBuffer buf=new StringBuffer(path);
			int len=buf.length();
			int sep=0;
			// Strips one trailing component per pass, so "/a/b/c/" tries "/a/b/", "/a/" and then
			// "/", and any hit is cached under the original path.
			do{
				buf.deleteCharAt(--len);
				sep=buf.lastIndexOf(File.separator);
				if(sep!=-1){
					buf.delete(sep+1, len);
					len=sep+1;
					rc=(HashSet)path2filters.get(buf.toString());
				}else{
					break;
				}
			}while(rc==null);
			if(rc!=null){
				path2filters.put(path,rc);
			}
			return rc;
		}else{
			return rc;
		}
	}
	
  public boolean accept(File f){
	  if (f.isDirectory() && recursive ) return true;
	  String fn=f.getAbsolutePath();
	  int sep=fn.lastIndexOf(File.separator);
	  String path=fn.substring(0,sep+1);
	  String name=fn.substring(sep+1,fn.length());
	  if(name.equals(".") || name.equals("..")) return false;
	  HashSet filters=getPathFilter(path);
	  if( filters == null ) return false;
	  if(!filters.contains("*")){
		  // A name with no '.' is compared whole as its extension.
		  String ext=name.substring(name.lastIndexOf(".")+1,name.length());
		  if(!filters.contains(ext)){
			  return false;
		  }
	  }
	  
	  int rc=session.fh.getFileStat(fn, data.array());
	  if(rc==0){
		  // The little-endian int at byte 20 of the stat data is multiplied by 1000 before
		  // comparing with baseTime; if stat fails or that time is not newer, lastModified
		  // decides.
		  long create_time=data.getInt(20)*1000L;
		  if(create_time > baseTime ){
			  return true;
		  }
	  }
	  if(f.lastModified()>baseTime ){
		  return true;
	  }else{
		  return false;
	  }
  }
}
