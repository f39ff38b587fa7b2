package com.selbevia.origo.api.logger

import java.io.File

/** A log report: the folder the log files were copied into, and those files. */
class Log4oReport(val directory: File, val files: List<File>)
