/*
 * A stand-in for the nb3d renderer, which is not rebuilt: it plays the native side of
 * melvotra.io.nativexfer.NativeManager and draws nothing. "new" hands out an object id; setX keeps
 * the values it sent, per object and property name; getX and isX answer with what setX kept.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct Obj { int id; char *cls; struct Obj *next; } Obj;
typedef struct Prop { int obj; char *name; int len; unsigned char *data; struct Prop *next; } Prop;

static Obj *s_objs;
static Prop *s_props;
static int s_nextId = 1;
static unsigned char *s_p;

static int rdInt(void) { int v; memcpy(&v, s_p, 4); s_p += 4; return v; }

static char *rdStr(void)
{
	int n = rdInt();
	char *s = malloc(n + 1);
	memcpy(s, s_p, n);
	s[n] = 0;
	s_p += n;
	return s;
}

static Prop *find(int obj, const char *name)
{
	for (Prop *p = s_props; p; p = p->next)
		if (p->obj == obj && !strcmp(p->name, name))
			return p;
	return NULL;
}

JNIEXPORT jint JNICALL Java_melvotra_io_nativexfer_NativeManager_nativeExec(JNIEnv *env, jclass c, jobject buf, jint len)
{
	unsigned char *base = (*env)->GetDirectBufferAddress(env, buf);
	s_p = base;
	char *cls = rdStr();
	int obj = rdInt();
	char *method = rdStr();
	int nargs = rdInt(), n = 0;
	if (!strcmp(method, "new")) {
		Obj *o = malloc(sizeof(Obj));
		o->id = s_nextId++;
		o->cls = cls;
		o->next = s_objs;
		s_objs = o;
		cls = NULL;
		jlong ptr = (jlong) (intptr_t) o;
		memcpy(base, &o->id, 4);
		memcpy(base + 4, &ptr, 8);
		n = 12;
	} else if (!strncmp(method, "set", 3)) {
		/* keep the argument values, without their type and length */
		unsigned char *data = malloc(len), *d = data;
		for (int i = 0; i < nargs; i++) {
			rdInt();
			int l = rdInt();
			memcpy(d, s_p, l);
			d += l;
			s_p += l;
		}
		Prop *p = find(obj, method + 3);
		if (!p) {
			p = calloc(1, sizeof(Prop));
			p->obj = obj;
			p->name = strdup(method + 3);
			p->next = s_props;
			s_props = p;
		}
		free(p->data);
		p->data = data;
		p->len = d - data;
	} else {
		const char *name = !strncmp(method, "get", 3) ? method + 3 : !strncmp(method, "is", 2) ? method + 2 : NULL;
		Prop *p = name ? find(obj, name) : NULL;
		if (p) {
			memcpy(base, p->data, p->len);
			n = p->len;
		}
	}
	free(cls);
	free(method);
	return n;
}
