/*
 * Captures 44.1 kHz mono 16-bit microphone audio and cuts it into 0.5 s fragments of 22050
 * samples. Each fragment is routed three ways: every 401st sample goes to the waveform loop, a
 * copy goes to a queue that the frequency loop reads, and, while writing, the raw reads go to the
 * ring buffer that the encoding thread consumes. startRecord, startAudioProcessingToGetFreq and
 * startAudioWaveDataGetting each block until stopped, so each needs its own thread. They are
 * coordinated through the static recording flag, three lock objects with their ready flags, and
 * the monitor of this. Results are posted to the handler as message 200.
 */
package com.sellarel.mcloud.background.fetalheart;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.buihha.audiorecorder.SimpleLame;
import com.buihha.audiorecorder.a_2;
import com.buihha.audiorecorder.b_2;
import com.buihha.audiorecorder.c_2;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class HrmeasureAudio{
	/**
	 * Sample rate in Hz; together with oneFragmentTime it sets the fragment length (0.5 × 44100 =
	 * 22050 samples).
	 */
	private static int FREQUENCE = 44100;
	private static int CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private AudioRecord audioRecord;
	/**
	 * Static, so the flag is shared by every instance of this class, not held per recorder.
	 */
	private static volatile boolean isRecording ;
	private boolean isRecordLoopRunning;// true while audioRecording loops; guarded by this
	private static String TAG = "MedAudio";
	/**
	 * Readings from minNormalFreq to maxNormalFreq inclusive are taken by smoothFrequence as they
	 * are, with no settling.
	 */
	public static final double maxNormalFreq = 160.0;
	public static final double minNormalFreq = 110.0;
	private byte listNums = 20;
	/**
	 * Fragment queue read by getAudioRawData; the recording loop stops adding once it holds
	 * listNums entries.
	 */
	private ArrayList<short[]> list = new ArrayList<short[]>(listNums);
	private double oneFragmentTime = 0.5;//每个音频片段的大小(s)
	private byte fragmentNums = 8;//要接收到的音频片段+已处理的音频片段
	private byte fragmentRemoveNums = 4;//需要剔出的音频片段个数
	public static int GETFREQ = 2;
	public static int GETWAVEDATA = 4;
	/**
	 * Decimation step for the waveform: 22050 / 401 gives 54 kept samples per fragment.
	 */
	private static int MULTIPLE = 401;
	private int bufferReadResult = 0;
	private short[] audioDataCppy;
	/**
	 * Twenty reusable fragment buffers filled in rotation, so a slot is overwritten after 20
	 * fragments (10 s).
	 */
	private short[][] audioRawCacheData = new short[20][];
	
	private FileOutputStream mFileOutputStream;

	private volatile boolean isWriting = false;
	private Object writingLock = new Object();
	//音频信号处理分析的全局变量
	private volatile boolean isProcessing = false;
	private boolean okToProcessing = false;
	private Object processingLock = new Object();
	private short[] waveRawData;
	private volatile boolean isWaveDataGetting = false;
	private boolean okToWaveDataGetting = false;
	private Object waveDataGettingLock = new Object();
	//wav写入时需要的参数
	private HrmeasurePcmToWav mHrmeasurePcmToWav = new HrmeasurePcmToWav();
	private String pcmFileName;	
	private String waveFileName;
	private b_2 ringBuffer;
	private a_2 encodeThread;

	//待写入文件的音频片段
	private ArrayList<short[]> waveBuffer = new ArrayList<short[]>(10);
	
	private int mWritingTimes = 0;
	private short[] tempbuffer;
	private HrmeasureGetSmoothFreq mHrmeasureGetSmoothFreq;
	private Handler handler;
	private DataInputStream dis = null;
	private int count = 0;
	private DataOutputStream mDataOutputStream;
	
	public HrmeasureAudio(Handler handler){
		this.handler = handler;
		this.mHrmeasureGetSmoothFreq = HrmeasureGetSmoothFreq.getInstance();
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		this.mHrmeasureGetSmoothFreq = null;
		super.finalize();
	}

	/**
	 * Returns false when a recording is already running; otherwise it blocks in the record loop
	 * until stopRecording clears the flag, and only then returns true.
	 */
	public boolean startRecord(){
		if(isRecording){
			return false;
		}
		if(audioRecord ==null){
			createAudioRecord();
		}
		// The queue is cleared first, so frequency windows never mix fragments from an earlier
		// recording.
		list.clear();
		synchronized (this) {
			isRecordLoopRunning = true;
		}
		isRecording = true;
		try {
			audioRecording();
		} finally {// the loop has ended: stopRecording may release the recorder now
			synchronized (this) {
				isRecordLoopRunning = false;
				notifyAll();
			}
		}
		//更新可变全局参数
		initSmoothParam();
		return true;
	}
	
	private void audioRecording() {
		// The byte count returned here is used directly as the short array length for reads.
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(FREQUENCE, CHANNELCONFIG, AUDIOENCODING);
		short[] audiodata = new short[bufferSizeInBytes];
		short[] audioRawData = new short[(int)(oneFragmentTime*FREQUENCE)];
		// Length is 22050 / 401 = 54 samples, the size getWaveData fills each fragment.
		waveRawData =  new short[(int)((oneFragmentTime*FREQUENCE/MULTIPLE))];
		short[] tempData = new short[bufferSizeInBytes];
		int leftover = 0;
		int index = 0;

		long starttime = System.currentTimeMillis(),sumTime = 0,stepTime;
		long t1 = starttime,t2 = 0,t3 = 0,t4 = 0,t5 = 0,t6 = 0;
		int tick = 0;
		int loops = 0;
		
		
		for(int i =0;i<20;i++){
			audioRawCacheData[i] = new short[(int)(oneFragmentTime*FREQUENCE)];
		}
		while(isRecording){
			// A state of 1 is AudioRecord.STATE_INITIALIZED; while it is not reached, the loop
			// just spins.
			if(audioRecord.getState() == 1){
				final int recordingState = audioRecord.getRecordingState();
				if(recordingState ==AudioRecord.RECORDSTATE_STOPPED ){
					synchronized (this) {
						// Checked again under the monitor, so the recorder is not restarted after
						// stopRecording has cleared the flag.
						if(isRecording){
							audioRecord.startRecording();
						}
					}
				}
				else {
					bufferReadResult = audioRecord.read(audiodata, 0, audiodata.length);
					if(bufferReadResult < 0){// ERROR_INVALID_OPERATION or another error code
						continue;
					}
					stepTime = System.currentTimeMillis()-t1;
					t1 = System.currentTimeMillis();
					if(isWriting){//这里最好放在一个时间戳内
						sumTime+=stepTime;
						tick++;
						// These timings come from the previous pass and are logged only while
						// writing, and only when one step took more than 10 ms.
						if(t2 > 10||  t3 > 10 || t4 > 10 || t5>10|| t6>10){
							Log.i(TAG, "record buffer = "+bufferReadResult+" bytes, gap =" +stepTime + "ms , avg="+(sumTime*1.0f/tick) 
									+"mslock cost="+ t2+",save="+t3+","+t4+","+t5
									+","+t6);

						}
					}
					long t_ac = -1,t_a = -1,t_b = -1,t_c,t_d,t_e = -1,t_f = -1;
					// At the start of a fragment, samples that overflowed from the last read are
					// placed first, ahead of new data.
					if(index ==0){
						t_ac = System.currentTimeMillis()-t1;
						Arrays.fill(audioRawData, (short)0);
						if(leftover>0){
							t_a = System.currentTimeMillis()-t1;
							System.arraycopy(tempData, 0, audioRawData, 0, leftover); // 将上次剩余的数据拷贝到新的rawData数据，不包括刚读出来的音频数据
							t_b  = System.currentTimeMillis()-t1;
							index+=leftover;
						}
					}
					// Example of the split: with index 20000 and a read of 3584, the sum 23584 is
					// not below 22050. So leftover is 1534, 2050 samples complete the fragment,
					// and 1534 are held in tempData for the next one.
					if(bufferReadResult + index < FREQUENCE * oneFragmentTime){ 
						t_c = System.currentTimeMillis()-t1;
						System.arraycopy(audiodata, 0, audioRawData, index, bufferReadResult); // 将新获取的音频数据copy到数组
						t_d = System.currentTimeMillis()-t1;
						index += bufferReadResult;
						leftover = 0;
					}else{
						leftover = (int)(index + bufferReadResult - FREQUENCE * oneFragmentTime); // 获取绝对剩余的数据长度
						t_c = System.currentTimeMillis()-t1;
						System.arraycopy(audiodata, 0, audioRawData, index, bufferReadResult-leftover); // 填补数一半数据
						t_d = System.currentTimeMillis()-t1;
						index += bufferReadResult-leftover;
						t_e = System.currentTimeMillis()-t1;
						System.arraycopy(audiodata, bufferReadResult-leftover, tempData, 0, leftover); // 将剩余的数据拷贝到tempData中，方便下次对其进行拼接
						t_f = System.currentTimeMillis()-t1;
					}
					t2 = System.currentTimeMillis()-t1;
					if(t2>10){
						Log.d(TAG,"recorded returned = "+bufferReadResult+",r ="+t2+
						", System.arraycopycopy gap cost= "+ t_ac+",new"+ t_a+","+t_b
						+","+t_c+","+t_d+",new "+t_e+","+t_f);
					}
					if(isWriting){
						ringBuffer.a(audiodata, bufferReadResult);
					}
					// A fragment is full: it is decimated for the waveform, copied into a cache
					// slot, queued for writing and for analysis, and then index is reset.
					if(index >= FREQUENCE * oneFragmentTime){
						long fragmentStart = System.currentTimeMillis();
						waveRawData = getWaveData(audioRawData);
						synchronized (waveDataGettingLock) {//处理完成后发消息给handle进行画图显示
							okToWaveDataGetting = true;
							waveDataGettingLock.notifyAll();
						}
						
						t3 = System.currentTimeMillis()-t1;
						// The copy goes to a rotating slot, so later changes to audioRawData don't
						// alter fragments already queued.
						audioDataCppy = audioRawCacheData[loops++ % 20];
						System.arraycopy(audioRawData, 0, audioDataCppy, 0, audioRawData.length); // 将音频数据拷贝到新数组
						// 写数据操作
						if(isWriting){
							synchronized (writingLock) {//写入文件中
								waveBuffer.add(audioDataCppy);
								writingLock.notifyAll();
							}
						}
						t4 = System.currentTimeMillis()-t1;
						synchronized (list) {//处理分析声音波形参数之前,因为处理分析直接从list里提取数据
							try {
								// When the queue already holds listNums fragments, the new one is
								// dropped instead of queued.
								if (list.size()<listNums) {
									list.add(audioDataCppy);
								}
							} catch (Exception e) {
								list.clear();
								e.printStackTrace();
								break;
							}
							t5 = System.currentTimeMillis()-fragmentStart;
							
							// Once fragmentNums fragments are queued, the frequency loop is woken;
							// if fragmentNums exceeds listNums, this point is never reached.
							if (list.size()>=fragmentNums) {
								okToProcessing = true;
								synchronized (processingLock) {//处理完成后发消息给handle进行画图显示
									processingLock.notifyAll();
								}
							}
							t6 = System.currentTimeMillis()-fragmentStart;
						}
						index = 0;
					}else{
						t3 = -1;
						t4 = -1;
						t5 = -1;
						t6 = -1;
					}
				}
			}
		}
		long finaltime = System.currentTimeMillis();
		Log.i(TAG, "record total len" +(finaltime-starttime)+"ms,times ="+tick+",writing ="+mWritingTimes);
	}

	private Integer extracted() {
		return new Integer(bufferReadResult);
	}

	/**
	 * Called from startWriting with the sample rate as the first argument and four times the
	 * minimum buffer size as the second.
	 */
	private void initMp3Recorder(int encodeBitrate,int bufferssizes){
		ringBuffer = new b_2(20*bufferssizes);
		SimpleLame.a( encodeBitrate, 1,encodeBitrate, 32);
		encodeThread = new a_2(ringBuffer,mFileOutputStream,bufferssizes);
	    encodeThread.start();
	    audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.a());
	    // The recorder calls back into the encoding thread every 160 frames.
	    audioRecord.setPositionNotificationPeriod(160);
	    this.isWriting = true;
	}
	
	public void stopRecording() {
		if(audioRecord!=null){
			//如果AudioRecord是打开的状态，先设置为false
			isRecording = false;
			try {
				// Waits until the record loop has left its last read, so the recorder is not
				// released while that read still uses it.
				synchronized (this) {
					while (isRecordLoopRunning) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			synchronized (this) {
				if(audioRecord.getRecordingState() == audioRecord.RECORDSTATE_RECORDING){
					audioRecord.stop();
				}
				  
				 audioRecord.release();
				 audioRecord = null;  
			 }
		}

		// Drops results still queued so none arrive after recording has stopped. Both commands'
		// results are message 200 (the command is in arg2), so one call drops them all.
		if (handler != null) {
			this.handler.removeMessages(200);
		}
	}

	/**
	 * Returns null unless fragmentNums fragments are queued. Otherwise it joins the oldest
	 * fragmentNums of them and drops the fragmentRemoveNums oldest. With the defaults 8 and 4 this
	 * gives a 4 s window advanced by 2 s, so consecutive windows overlap by 2 s.
	 */
	private short[] getAudioRawData(){
		short[] rawData = null;
		synchronized (list) {		
			if (list.size() >= fragmentNums){
				short[] dst = null;
				for (int j = 0; j < fragmentNums; j++) {
					try {
						dst = list.get(j);
						if(j==0){ rawData = new short[dst.length*fragmentNums]; }
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Log.e(TAG, "出列"+dst[0]+"/"+dst[1]);
					System.arraycopy(dst, 0, rawData, dst.length*j, dst.length);
				}
			
				for (int j = 0; j < fragmentRemoveNums; j++) {
					list.remove(0);
				}
			}
		}
		return rawData;
	} 

	/**
	 * Slides a 176400-sample window (8 fragments) in tempbuffer forward by one fragment of 22050
	 * samples. The fresh fragment is read from dis as little-endian shorts, after four entries are
	 * dropped from the queue.
	 */
	private void getAudioRawDataFromWav(){
		
		list.remove(0);
		list.remove(0);
		list.remove(0);
		list.remove(0);
		
		Log.e(TAG, "time"+(count++));
		for(int i=0;i<154350;i++){
			tempbuffer[i] = tempbuffer[i+22050];
		}
		for(int i=0;i<22050;i++){
			tempbuffer[i+154350] = readShort(dis);
		}
		
		Log.e(TAG, "原始数据:"+tempbuffer[0]+"/"+tempbuffer[1]+"/"+tempbuffer[2]+"/"+tempbuffer[3]);
	} 
	
	//从流中读取一个小端short
	private short readShort(DataInputStream dis) {
		short tempshort =0;
		byte[] buf = new byte [2];
        try {
            if(dis.read(buf) == 2){
            	// Little-endian: bytes 0x34, 0x12 give 0x1234. On a short read the error is only
            	// logged, and 0 is returned.
            	tempshort = (short) (((short) buf[1] << 8) | ( buf[0] & 0xff)); 
            }else{
            	throw new IOException("no more data!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
         
        return tempshort;
    }
	/**
	 * When the minimum buffer size is reported as ERROR_BAD_VALUE, no recorder is created and
	 * audioRecord stays as it was.
	 */
	private void createAudioRecord(){
		int bufferSize = AudioRecord.getMinBufferSize(FREQUENCE,
				CHANNELCONFIG, AUDIOENCODING);
		if(bufferSize!=AudioRecord.ERROR_BAD_VALUE){
			Log.i(TAG, "bufferSize:"+bufferSize);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCE,
					  CHANNELCONFIG, AUDIOENCODING, bufferSize);
		}else{
			Log.w(TAG, "Incorrect buffer size. Continue sweeping Sampling Rate...");
		}
	}
	/**
	 * Integer division by 0.5 s: recordTime 4 and intervalTime 2 give 8 fragments per window and 4
	 * dropped per step.
	 */
	public void setRecordTimeAndIntervalTime(byte recordTime,byte intervalTime){
		this.fragmentNums = (byte) (recordTime/oneFragmentTime);
		this.fragmentRemoveNums = (byte) (intervalTime/oneFragmentTime);
	}
	
	/**
	 * Writes into the shared waveRawData array in place and returns that same array, so the
	 * waveform loop reads the latest fragment's samples.
	 */
	private short[] getWaveData(short[] audioRawData) {
		for(int i = 0;i<audioRawData.length/MULTIPLE;i++){
			waveRawData[i] = audioRawData[i*MULTIPLE];
		}
		return waveRawData;
	}
	
	/**
	 * Creates the media directory when it is missing and builds a name stamped with the current
	 * date and time, ending in .mp3.
	 */
	public String generateFilePath(){
		File file;
		final String DIR = c_2.a()+"/sellarel/media";
		file = new File(DIR);
		if(!file.exists()){
			file.mkdirs();
		}
        waveFileName = DIR+"/心云胎心";
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH-mm-ss");
        waveFileName +=  dateFormat.format(new Date())+".mp3";
		return waveFileName;
	}
	
	/**
	 * @return false when the file can't be created; then nothing is written.
	 */
	public boolean startWriting(String filePath) {
		// 生成文件
		this.pcmFileName = filePath;
		this.waveFileName = filePath;
		try {
			File f = new File(this.pcmFileName);
			if (f.exists()) {
				// Any existing file at the path is removed, so each recording starts an empty
				// file.
				f.delete();
			}
			mFileOutputStream = new FileOutputStream(f);
			mDataOutputStream = new DataOutputStream(new BufferedOutputStream(mFileOutputStream));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		final int bs = 4*AudioRecord.getMinBufferSize(FREQUENCE,CHANNELCONFIG, AUDIOENCODING);
		initMp3Recorder(FREQUENCE,bs);
		isWriting = true;
		return true;
	}
	/**
	 * Clears the write flag first, so the record loop stops passing samples. It then sends message
	 * 1 to the encoding thread's handler, waits for that thread to finish, and only then closes
	 * the streams.
	 */
	public void stopWritingPcmAndSaveToWav(){
		isWriting = false;
		try {
			 
	        Message.obtain(encodeThread.a(), 1).sendToTarget();
			Log.d(TAG,"waiting for encoding thread");
			encodeThread.join();
			Log.d(TAG,"done encoding thread");
		} catch (InterruptedException e) {
			Log.d(TAG,"Faile to join encode thread");
		}finally {
            if (mFileOutputStream != null) {
                try {
                	mFileOutputStream.close();
                	mFileOutputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		try {
			if(mDataOutputStream != null){
				mDataOutputStream.close();
				mDataOutputStream =null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getWavPath(){
		return this.waveFileName;
	}

	/**
	 * Drains waveBuffer oldest first, waiting on writingLock while it is empty, and writes each
	 * sample as two little-endian bytes.
	 */
	private void audioDataWriting() {
		while(isWriting) {
			try {
				short[] rawdata ;
				synchronized (writingLock) {//使用的是list,需要同步
					while(waveBuffer.isEmpty()){
						writingLock.wait();
					}
					rawdata = waveBuffer.remove(0);
				}
				for (int i=0;i<rawdata.length;i++){
					mDataOutputStream.write( getBytes(rawdata[i]) );
				}
				mWritingTimes++;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				Log.d(TAG,"writingstop");
			}
		}
		Log.i(TAG, "record total writing ="+mWritingTimes);
	}
	
	/**
	 * Low byte first: 0x1234 becomes {0x34, 0x12}.
	 */
	private byte[] getBytes( short s)
	{
		byte[] buf = new byte[2];
	    for(int i =0; i < buf.length; i++)
	    {
	        buf[i] = (byte) (s & 0x00ff);
	        s >>= 8;
	    }
	    return buf;
	}
	/**
	 * Blocks the caller: each time the record loop signals a full window, it joins the window,
	 * estimates a frequency, smooths it and posts it with command GETFREQ.
	 */
	public void startAudioProcessingToGetFreq(){
		isProcessing = true;
		while(isProcessing){
            short [] rawdata;
            synchronized (processingLock) {//使用的是list,需要同步
				while(!okToProcessing && isProcessing){
					try {
						processingLock.wait();
					} catch (InterruptedException e) {
						Log.d(TAG,"stopAudioProcessingToGetFreq");
						isProcessing = false;
					}
				}
				// Returns null when fewer than fragmentNums fragments are queued; the loop then
				// waits again.
				rawdata =  this.getAudioRawData();}
			if(rawdata == null){
				continue;
			}
			double originalFreq = mHrmeasureGetSmoothFreq.getFreq(rawdata);
            double freq = smoothFrequence(originalFreq);
			Log.d(TAG, "recorded returned = after getFreq");
			notifyResult(GETFREQ, 0, Double.toString(freq) );
			okToProcessing = false;
			Log.d(TAG, "getFreq" );
			Log.d(TAG, "recorded returned =  after sendMessage" );
		}
	}
	/**
	 * Smoothing state kept between calls to smoothFrequence and reset by initSmoothParam.
	 */
	public double freqChangeRange = 0;		
	public int freqLength = 0;		
	public double normalFreq = 0;   	//存储正常的频率
	public double finalFreq = 0;		//最终的频率
	public double lastFreq = 0;			//上一次的频率
	public double changeFreq = 0; 		//此次频率与上次频率之差的绝对值
	public int zeroFreqLength = 0;
	public void initSmoothParam() {			
		freqChangeRange = 0;		
		freqLength = 0;			
		normalFreq = 0;   			
		finalFreq = 0;		
		lastFreq = 0;			
		changeFreq = 0; 
		zeroFreqLength = 0;
	}
	
	
	/**
	 * Filters one raw reading against the earlier ones. Readings in range are used at once. A 0 is
	 * masked by the last accepted value for two calls. Other readings must stay within 10% of the
	 * previous one for three calls in a row before they replace normalFreq.
	 */
	public double smoothFrequence(double mfreq)
	{
		if(mfreq >= minNormalFreq && mfreq <= maxNormalFreq)
		{
			normalFreq = lastFreq = finalFreq = mfreq;
			freqLength = 0;
			zeroFreqLength = 0;
		}else{
			if(mfreq==0)
			{
				zeroFreqLength++;
				// With readings 0, 0, 0 the first two return normalFreq and the third returns 0.
				if(zeroFreqLength<=2)//连续三次返回频率为0的时候才采用返回频率
					finalFreq = normalFreq;
				else
					finalFreq = mfreq;
				lastFreq = mfreq;
				freqLength = 0;

			}else
			{						
				// After a zero reading, lastFreq is 0, so the allowed range is 0 and any non-zero
				// reading counts as a jump and returns normalFreq.
				changeFreq = Math.abs(mfreq - lastFreq); 			//此次频率与上次频率之差的绝对值			
				freqChangeRange = lastFreq*0.10; 					//频率变化范围，暂定为该值的10% 			
				if(changeFreq>freqChangeRange)						//频率跳动得太厉害了                  
				{			
					finalFreq = normalFreq;
					freqLength = 0;
				}else
				{
					// Example: after 170, readings of 172, 175 and 178 each stay within 10%, so
					// the first two return normalFreq and the third returns 178.
					freqLength ++;					
					if( freqLength <= 2)							//连续三次该频率相差不大，则该频率才被认为是准确的				
						finalFreq = normalFreq;
					else
					{
						finalFreq = mfreq;		
						normalFreq = mfreq;
					}
				}					
				lastFreq = mfreq;									//取得正确的频率后，保存频率为上一次的频率，进行下一次的判断
				zeroFreqLength = 0;
			}
		}
		System.out.print("fetal heart= "+mfreq+"\t=>"+finalFreq+"\n");
		
		return finalFreq;
	}
	/**
	 * Both result kinds use message 200; the command goes in arg2, and obj maps "status" and
	 * "detail".
	 */
	private void notifyResult(int command,int state,String data){
		Message msg = handler.obtainMessage();
		msg.what = 200;
		int id = BFactory.getDeviceNum(DeviceType.FETAL_HEART);
		// The device number is packed into both 16-bit halves: id 3 gives 0x00030003.
		int tagA = id|(id<<16);
		msg.arg1 =  tagA;
		msg.arg2 = command;
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("status", state);
		hm.put("detail", data);
		msg.obj = hm;
		handler.sendMessage(msg);
	}
	
	/**
	 * Notifies under the lock so a loop waiting on processingLock rechecks the cleared flag and
	 * leaves its wait.
	 */
	public void stopAudioProcessingToGetFreq(){
		isProcessing = false;
		synchronized (processingLock) {
			processingLock.notifyAll();
		}
	}
	
	/**
	 * Blocks the caller: for each fragment signalled by the record loop, it smooths the decimated
	 * samples and posts them as text with command GETWAVEDATA.
	 */
	public void startAudioWaveDataGetting(){
		isWaveDataGetting = true;
		while(isWaveDataGetting){
            short[] rawData  ;
            synchronized (waveDataGettingLock) {//使用的是list,需要同步	
                while(!okToWaveDataGetting && isWaveDataGetting){
                    try {
                        waveDataGettingLock.wait();
                    } catch (InterruptedException e) {
                        Log.d(TAG,"stopAudioWaveDataGetting");
                        isWaveDataGetting = false;
                    }
                }
                if(!isWaveDataGetting){
                    break;
                }

                // Runs while holding waveDataGettingLock, so the record loop blocks on that lock
                // until this fragment is processed and posted.
                rawData = this.audioWaveProcessing(waveRawData);
                notifyResult(this.GETWAVEDATA, 0, Arrays.toString(rawData) );
                okToWaveDataGetting = false;
            }
		}
	}

	/**
	 * For each position, the result is about the mean of 10 absolute samples starting there:
	 * |x[i]| plus (the sum of the next nine minus 9|x[i]|) divided by 10. The output is 10
	 * shorter, so 54 samples give 44.
	 */
	private short[] audioWaveProcessing(short[] waveRawData) {
		int densityFactor = 10;
		short[] waveData = new short[waveRawData.length-densityFactor];
		for(int i=0;i<waveData.length;i++){
			int sum = 0;
			for(int h=1;h<densityFactor;h++){
				sum += Math.abs(waveRawData[i+h])-Math.abs(waveRawData[i]);
			}
			waveData[i] = (short) (Math.abs(waveRawData[i])+sum/densityFactor);
		}
		return waveData;
	}

	public void stopAudioWaveDataGetting(){
		isWaveDataGetting = false;
		synchronized (waveDataGettingLock) {
			waveDataGettingLock.notifyAll();
		}
	}
}
