/*
 * Stand-in for the native tape/SCSI library "ndmpscsi" (libndmpscsi.so) that wellano.TapeScsiHandle and
 * wellano.FhHandle load. It emulates one tape drive whose cartridge is a file: the devices /dev/st0 (rewinds
 * on close) and /dev/nst0 (no rewind) open the file named by $NDMP_TAPE_FILE (default ./tape0.img), every
 * other device name fails at once. The file holds the tape from BOT to end of data as a sequence of entries,
 * each a little-endian u32 length followed by that many bytes; length 0 is a filemark. Writing at a position
 * truncates what follows it. $NDMP_TAPE_CAPACITY (bytes, default unlimited) makes writes end with EOM;
 * $NDMP_TAPE_BLOCK_SIZE is the drive's default block size (65536). The drive state lives as long as the JVM.
 * Errors are the Win32 numbers the Java side tests (1100 EOM, 1101 filemark, 1102 BOT, 1104 no data, ...);
 * state buffers are packed little-endian, laid out as the Java side reads them.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <pthread.h>
#include <sys/stat.h>
#include <sys/statvfs.h>

#define E_WRITE_PROTECT 19
#define E_NOT_SUPPORTED 50
#define E_INVALID_PARAM 87
#define E_MORE_DATA 234
#define E_END_OF_MEDIA 1100
#define E_FILEMARK 1101
#define E_BEGIN_OF_MEDIA 1102
#define E_NO_DATA 1104
#define E_IO_DEVICE 1117
#define TAPE_FD 1
#define DEF_BLOCK_SIZE 65536
#define MAX_BLOCK_SIZE (4 * 1024 * 1024)

static struct {
	int open, fd, rdonly, rewind_on_close, compress, block_size;
	long n, cap, pos;           /* entries, allocated, current entry (= block number, filemarks count) */
	off_t *off;                 /* off[i] = file offset of entry i, off[n] = end of data */
	int *len;                   /* record length of entry i, 0 = filemark */
	long long capacity;
} drv = {.fd = -1};
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static long long env_ll(const char *name, long long def)
{
	const char *v = getenv(name);
	return v && *v ? atoll(v) : def;
}

static void put32(unsigned char *b, int v) { for (int i = 0; i < 4; i++) b[i] = (unsigned char)(v >> (8 * i)); }
static void put64(unsigned char *b, long long v) { put32(b, (int)v); put32(b + 4, (int)(v >> 32)); }
static int get32(const unsigned char *b) { return b[0] | b[1] << 8 | b[2] << 16 | (unsigned)b[3] << 24; }
static jlong rc64(int err, int count) { return ((jlong)err << 32) | (unsigned int)count; }

static void add_entry(off_t at, int len)
{
	if (drv.n + 2 > drv.cap) {
		drv.cap = drv.cap ? drv.cap * 2 : 1024;
		drv.off = realloc(drv.off, drv.cap * sizeof(off_t));
		drv.len = realloc(drv.len, drv.cap * sizeof(int));
	}
	drv.off[drv.n] = at;
	drv.len[drv.n++] = len;
	drv.off[drv.n] = at + 4 + len;
}

/* reads the entry index of the cartridge file; a torn last entry is cut off */
static int load_tape(void)
{
	unsigned char h[4];
	struct stat st;
	off_t at = 0;
	int len;
	drv.n = 0;
	add_entry(0, 0);
	drv.n = 0;
	if (fstat(drv.fd, &st) != 0)
		return -1;
	while (pread(drv.fd, h, 4, at) == 4 && (len = get32(h)) >= 0 && at + 4 + len <= st.st_size) {
		add_entry(at, len);
		at += 4 + len;
	}
	drv.off[drv.n] = at;
	if (ftruncate(drv.fd, at) != 0)
		return -1;
	if (drv.pos > drv.n)
		drv.pos = drv.n;
	return 0;
}

/* drops everything from the current position on: writing on a tape ends the recorded data there */
static int cut_here(void)
{
	drv.n = drv.pos;
	return ftruncate(drv.fd, drv.off[drv.n]);
}

static int append(const void *data, int len)
{
	unsigned char h[4];
	off_t at = drv.off[drv.n];
	if (drv.capacity > 0 && at + 4 + len > drv.capacity)
		return E_END_OF_MEDIA;
	put32(h, len);
	if (pwrite(drv.fd, h, 4, at) != 4 || (len > 0 && pwrite(drv.fd, data, len, at + 4) != len))
		return E_IO_DEVICE;
	add_entry(at, len);
	drv.pos = drv.n;
	return 0;
}

static long long total_space(void)
{
	struct statvfs vfs;
	if (drv.capacity > 0)
		return drv.capacity;
	if (fstatvfs(drv.fd, &vfs) != 0)
		return 0;
	return (long long)vfs.f_bavail * vfs.f_frsize + drv.off[drv.n];
}

static int valid(jint fd) { return fd == TAPE_FD && drv.open; }

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_deviceOpen(JNIEnv *env, jclass c, jstring devName, jint mode)
{
	const char *name = (*env)->GetStringUTFChars(env, devName, NULL);
	int st = strcmp(name, "/dev/st0") == 0, nst = strcmp(name, "/dev/nst0") == 0;
	const char *path = getenv("NDMP_TAPE_FILE");
	int rc = -1;
	(*env)->ReleaseStringUTFChars(env, devName, name);
	if (!st && !nst)
		return -1;
	pthread_mutex_lock(&lock);
	for (int i = 0; drv.open && i < 100; i++) {  /* a drive in use: wait up to 1 s for its session to let go */
		pthread_mutex_unlock(&lock);
		usleep(10000);
		pthread_mutex_lock(&lock);
	}
	if (!drv.open && (drv.fd = open(path && *path ? path : "tape0.img", O_RDWR | O_CREAT, 0644)) >= 0) {
		if (load_tape() == 0) {
			drv.open = 1;
			drv.rdonly = mode == 0;
			drv.rewind_on_close = st;
			drv.capacity = env_ll("NDMP_TAPE_CAPACITY", 0);
			rc = TAPE_FD;
		} else {
			close(drv.fd);
			drv.fd = -1;
		}
	}
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_deviceClose(JNIEnv *env, jclass c, jint fd)
{
	int rc = -1;
	pthread_mutex_lock(&lock);
	if (valid(fd)) {
		if (drv.rewind_on_close)
			drv.pos = 0;
		rc = close(drv.fd);
		drv.fd = -1;
		drv.open = 0;
	}
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeWrite(JNIEnv *env, jclass c, jint fd, jbyteArray buf, jint off, jint len)
{
	int err = 0, count = 0, rec;
	jbyte *b;
	pthread_mutex_lock(&lock);
	if (!valid(fd))
		err = E_INVALID_PARAM;
	else if (drv.rdonly)
		err = E_WRITE_PROTECT;
	else if (len < 0 || (drv.block_size > 0 && len % drv.block_size != 0))
		err = E_INVALID_PARAM;
	else if (len > 0) {
		rec = drv.block_size > 0 ? drv.block_size : len;
		b = malloc(len);
		(*env)->GetByteArrayRegion(env, buf, off, len, b);
		if (cut_here() != 0)
			err = E_IO_DEVICE;
		while (!err && count < len && (err = append(b + count, rec)) == 0)
			count += rec;
		free(b);
	}
	pthread_mutex_unlock(&lock);
	return rc64(err, count);
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeRead(JNIEnv *env, jclass c, jint fd, jbyteArray buf, jint off, jint len)
{
	int err = 0, count = 0, rec;
	jbyte *b;
	pthread_mutex_lock(&lock);
	if (!valid(fd)) {
		pthread_mutex_unlock(&lock);
		return rc64(E_INVALID_PARAM, 0);
	}
	b = malloc(len > 0 ? len : 1);
	while (1) {
		if (drv.pos == drv.n) {             /* end of data */
			if (count == 0)
				err = E_NO_DATA;
			break;
		}
		rec = drv.len[drv.pos];
		if (rec == 0) {                     /* a filemark ends the read; alone it is passed over */
			if (count == 0) {
				drv.pos++;
				err = E_FILEMARK;
			}
			break;
		}
		if (count + rec > len) {            /* record longer than the buffer: give what fits */
			if (count == 0) {
				if (pread(drv.fd, b, len, drv.off[drv.pos] + 4) != len)
					err = E_IO_DEVICE;
				else {
					count = len;
					err = E_MORE_DATA;
					drv.pos++;
				}
			}
			break;
		}
		if (pread(drv.fd, b + count, rec, drv.off[drv.pos] + 4) != rec) {
			err = E_IO_DEVICE;
			break;
		}
		count += rec;
		drv.pos++;
		if (drv.block_size == 0)            /* variable mode: one record per read */
			break;
	}
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, buf, off, count, b);
	free(b);
	return rc64(err, count);
}

/* op: 0 FSF, 1 BSF, 2 FSR, 3 BSR, 4 REW, 5 EOF (write filemarks), 6 OFF. Returns (err<<32)|resid. The Java
 * resid counts the steps after the one that failed: the Java wrapper steps FSF/BSF one at a time and adds
 * the failed step itself; for FSR/BSR a crossed filemark is a spaced position, as in the block numbers. */
JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeMtio(JNIEnv *env, jclass c, jint fd, jint op, jlong count)
{
	int err = 0;
	long done = 0, p;
	pthread_mutex_lock(&lock);
	if (!valid(fd))
		err = E_INVALID_PARAM;
	else switch (op) {
	case 0:
		for (; done < count && !err; done++) {
			while (drv.pos < drv.n && drv.len[drv.pos] != 0)
				drv.pos++;
			if (drv.pos == drv.n)
				err = E_NO_DATA;
			else
				drv.pos++;
		}
		break;
	case 1:
		for (; done < count && !err; done++) {
			for (p = drv.pos; p > 0 && drv.len[p - 1] != 0; p--)
				;
			if (p == 0) {
				drv.pos = 0;
				err = E_BEGIN_OF_MEDIA;
			} else
				drv.pos = p - 1;
		}
		break;
	case 2:
		for (; done < count && !err; done++) {
			if (drv.pos == drv.n)
				err = E_NO_DATA;
			else if (drv.len[drv.pos++] == 0)
				err = E_FILEMARK;
		}
		break;
	case 3:
		for (; done < count && !err; done++) {
			if (drv.pos == 0)
				err = E_BEGIN_OF_MEDIA;
			else if (drv.len[--drv.pos] == 0)
				err = E_FILEMARK;
		}
		break;
	case 4:
	case 6:
		drv.pos = 0;
		break;
	case 5:
		/* count 0 still writes one mark: the backup client closes each backup with EOF(0) and the
		 * catalogue scan finds backups by the filemark after their head block */
		if (drv.rdonly)
			err = E_WRITE_PROTECT;
		else if (cut_here() != 0)
			err = E_IO_DEVICE;
		for (p = count > 0 ? count : 1; !err && done < p; done++)
			err = append(NULL, 0);
		done = err ? done - 1 : count;
		break;
	default:
		err = E_NOT_SUPPORTED;
	}
	pthread_mutex_unlock(&lock);
	return rc64(err, err ? (int)(count - done) : 0);
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_tapeGetState(JNIEnv *env, jclass c, jint fd, jbyteArray buf)
{
	unsigned char s[52] = {0};
	long fm = 0, i;
	pthread_mutex_lock(&lock);
	if (!valid(fd)) {
		pthread_mutex_unlock(&lock);
		return E_INVALID_PARAM;
	}
	for (i = 0; i < drv.pos; i++)
		fm += drv.len[i] == 0;
	put32(s + 8, (drv.rewind_on_close ? 0 : 0x8) | (drv.rdonly ? 0x10 : 0));
	put32(s + 12, (int)fm);
	put32(s + 20, drv.block_size);
	put64(s + 24, drv.pos);
	put64(s + 32, total_space());
	put64(s + 40, total_space() - drv.off[drv.n]);
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, buf, 0, sizeof s, (jbyte *)s);
	return 0;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_tapeGetBlockSize(JNIEnv *env, jclass c, jint fd, jintArray size)
{
	jint s[3] = {(jint)env_ll("NDMP_TAPE_BLOCK_SIZE", DEF_BLOCK_SIZE), 1, MAX_BLOCK_SIZE};
	if (!valid(fd))
		return E_INVALID_PARAM;
	(*env)->SetIntArrayRegion(env, size, 0, 3, s);
	return 0;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_tapeSetParameters(JNIEnv *env, jclass c, jint fd, jint type, jint value)
{
	int err = 0;
	pthread_mutex_lock(&lock);
	if (!valid(fd) || (type == 0 && (value < 0 || value > MAX_BLOCK_SIZE)) || type < 0 || type > 1)
		err = E_INVALID_PARAM;
	else if (type == 0)
		drv.block_size = value;
	else
		drv.compress = value != 0;
	pthread_mutex_unlock(&lock);
	return err;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_getTapePosition(JNIEnv *env, jclass c, jint fd, jint type)
{
	return valid(fd) ? drv.pos : -1;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeRemaining(JNIEnv *env, jclass c, jint fd)
{
	long long r;
	pthread_mutex_lock(&lock);
	r = valid(fd) ? total_space() - drv.off[drv.n] : 0;
	pthread_mutex_unlock(&lock);
	return r;
}

/* in: flags, timeout, datain_len, cdb_len, cdb, dataout_len, dataout; out: error, status, dataout_len,
 * datain_len, datain, sense_len, sense. Answers INQUIRY (a sequential-access device), TEST UNIT READY and
 * REQUEST SENSE; other commands end in CHECK CONDITION, ILLEGAL REQUEST / invalid command. */
JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_executeCdb(JNIEnv *env, jclass c, jint fd, jbyteArray buf)
{
	unsigned char in[32], out[16 + 96 + 4 + 18] = {0}, inq[96] = {0}, sense[18] = {0};
	int want, cdblen, dlen = 0, slen = 0;
	if (!valid(fd))
		return E_INVALID_PARAM;
	(*env)->GetByteArrayRegion(env, buf, 0, sizeof in, (jbyte *)in);
	want = get32(in + 8);
	cdblen = get32(in + 12);
	if (want < 0 || want > 96)
		want = 96;
	sense[0] = 0x70;
	sense[7] = 10;
	if (cdblen > 0 && in[16] == 0x12) {
		inq[0] = 1;
		inq[1] = 0x80;
		inq[2] = 5;
		inq[3] = 2;
		inq[4] = 31;
		memcpy(inq + 8, "ACMETAPE", 8);
		memcpy(inq + 16, "FILE TAPE DRIVE ", 16);
		memcpy(inq + 32, "1.0 ", 4);
		dlen = want;
		memcpy(out + 16, inq, dlen);
	} else if (cdblen > 0 && in[16] == 0x03) {
		dlen = want < 18 ? want : 18;
		memcpy(out + 16, sense, dlen);
	} else if (cdblen == 0 || in[16] != 0x00) {
		put32(out + 4, 2);
		sense[2] = 5;
		sense[12] = 0x20;
		slen = 18;
	}
	put32(out + 12, dlen);
	put32(out + 16 + dlen, slen);
	memcpy(out + 20 + dlen, sense, slen);
	(*env)->SetByteArrayRegion(env, buf, 0, 20 + dlen + slen, (jbyte *)out);
	return 0;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_scsiGetState(JNIEnv *env, jclass c, jint fd, jbyteArray buf)
{
	unsigned char s[12] = {0};       /* controller 0, target id 0, lun 0 */
	if (!valid(fd))
		return -1;
	(*env)->SetByteArrayRegion(env, buf, 0, sizeof s, (jbyte *)s);
	return 0;
}

/* a device or bus reset of a tape drive rewinds it */
JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_scsiReset(JNIEnv *env, jclass c, jint fd, jint type)
{
	if (!valid(fd) || (type != 1 && type != 2))
		return -1;
	pthread_mutex_lock(&lock);
	drv.pos = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* raw byte-offset I/O is for disk devices; the only device here is a tape, which refuses it */
JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_deviceWrite(JNIEnv *env, jclass c, jint fd, jbyteArray buf, jlong offset, jint len)
{
	return rc64(valid(fd) ? E_NOT_SUPPORTED : E_INVALID_PARAM, 0);
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_deviceRead(JNIEnv *env, jclass c, jint fd, jbyteArray buf, jlong offset, jint len)
{
	return rc64(valid(fd) ? E_NOT_SUPPORTED : E_INVALID_PARAM, 0);
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_deviceLength(JNIEnv *env, jclass c, jint fd)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_wellano_TapeScsiHandle_formatMessage(JNIEnv *env, jclass c, jint err)
{
	const char *m;
	switch (err) {
	case 0: m = "The operation completed successfully."; break;
	case E_WRITE_PROTECT: m = "The media is write protected."; break;
	case E_NOT_SUPPORTED: m = "The request is not supported."; break;
	case E_INVALID_PARAM: m = "The parameter is incorrect."; break;
	case E_MORE_DATA: m = "More data is available."; break;
	case E_END_OF_MEDIA: m = "The physical end of the tape has been reached."; break;
	case E_FILEMARK: m = "A tape access reached a filemark."; break;
	case E_BEGIN_OF_MEDIA: m = "The beginning of the tape or a partition was encountered."; break;
	case E_NO_DATA: m = "No more data is on the tape."; break;
	case E_IO_DEVICE: m = "The request could not be performed because of an I/O device error."; break;
	default: m = "Unknown error.";
	}
	return (*env)->NewStringUTF(env, m);
}

/* invalid, fs_type (0 UNIX), ftype (0 DIR 1 FIFO 2 CSPEC 3 BSPEC 4 REG 5 SLINK 6 SOCK 8 OTHER), mtime, atime,
 * ctime, owner, group, fattr, int64 size (content bytes of a regular file, else 0), links: 48 bytes packed */
JNIEXPORT jint JNICALL Java_wellano_FhHandle_getFileStat(JNIEnv *env, jobject o, jstring path, jbyteArray buf)
{
	struct stat st;
	unsigned char s[48] = {0};
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int rc = stat(p, &st) != 0 ? errno : 0, t = 8;
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (rc)
		return rc;
	if (S_ISDIR(st.st_mode)) t = 0;
	else if (S_ISFIFO(st.st_mode)) t = 1;
	else if (S_ISCHR(st.st_mode)) t = 2;
	else if (S_ISBLK(st.st_mode)) t = 3;
	else if (S_ISREG(st.st_mode)) t = 4;
	else if (S_ISLNK(st.st_mode)) t = 5;
	else if (S_ISSOCK(st.st_mode)) t = 6;
	put32(s + 8, t);
	put32(s + 12, (int)st.st_mtime);
	put32(s + 16, (int)st.st_atime);
	put32(s + 20, (int)st.st_ctime);
	put32(s + 24, (int)st.st_uid);
	put32(s + 28, (int)st.st_gid);
	put32(s + 32, (int)(st.st_mode & 07777));
	put64(s + 36, t == 4 ? (long long)st.st_size : 0);
	put32(s + 44, (int)st.st_nlink);
	(*env)->SetByteArrayRegion(env, buf, 0, sizeof s, (jbyte *)s);
	return 0;
}
